package com.onegravity.k10.coreui.view.spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of the action bar spinner and the one selected.
 */
public class SpinnerItems {
    private List<SpinnerItem> items = new ArrayList<SpinnerItem>();
    private int selection;

    public List<SpinnerItem> getItems() {
        return items;
    }

    public void setItems(List<SpinnerItem> items) {
        this.items = items;
    }

    public int getSelection() {
        return selection;
    }

    public void setSelection(int selection) {
        this.selection = selection;
    }
}
