/*
 * Builds an ArrayAdapter over the given items and preselects items' selection. It also installs a
 * listener that reports only real changes of choice. The adapter's closed view shows each entry's
 * toString until setTitle is called; from then on it shows the title instead, with the subtitle on
 * a second line when one is set. The listener tracks the last selected position, starting from the
 * preset one. The spinner's initial selection callback, or a pick of the entry already selected,
 * therefore never reaches the callback.
 */
package com.onegravity.k10.coreui.view.spinner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.onegravity.k10.util.UiUtils;

/**
 * The spinner in the action bar. Closed it shows the title it was given, open its entries; a choice
 * of another entry is reported to the callback.
 */
public class ActionBarSpinner extends Spinner {
    private String title;
    private String subtitle;

    public ActionBarSpinner(Context context, SpinnerItems items, final UiUtils.SpinnerCallback callback) {
        super(context);
        setAdapter(new ArrayAdapter<SpinnerItem>(context, android.R.layout.simple_spinner_item, items.getItems()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                // A null title keeps the entry's own text; a title "Inbox" with subtitle "3
                // unread" shows as two lines, "Inbox" then "3 unread".
                if (title != null) {
                    view.setText(subtitle == null ? title : title + "\n" + subtitle);
                }
                return view;
            }
        });
        ((ArrayAdapter<?>) getAdapter()).setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setSelection(items.getSelection());
        final int initialSelection = items.getSelection();
        setOnItemSelectedListener(new OnItemSelectedListener() {
            // Starts at the preset position, so the selection callback that setSelection triggers
            // is not passed on.
            private int selected = initialSelection;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != selected) {
                    selected = position;
                    // The cast requires every item to implement SpinnerEntry, as SpinnerItem does.
                    callback.onItemSelected((SpinnerEntry) getItemAtPosition(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * notifyDataSetChanged makes the closed view redraw with the new title.
     */
    public void setTitle(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
        ((ArrayAdapter<?>) getAdapter()).notifyDataSetChanged();
    }
}
