/*
 * Builds a multi-choice dialog from what a settings file holds: an optional global settings row,
 * then one row per account, all ticked at first. The ticks live in a boolean array that the item
 * listener keeps up to date. OK maps the ticked rows back to a new ImportContents and reports it,
 * or reports null when nothing is ticked. Cancel reports null and marks the dialog cancelled.
 */
package com.onegravity.k10.preferences.importer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.mail.core.dialog.DialogBuilder;
import com.onegravity.k10.R;
import com.onegravity.k10.coreui.regular.BaseDialogFragment;
import com.onegravity.k10.preferences.importer.ImportSettingsData.ImportContents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lets the user tick what of a settings file to import (all of it is ticked at first) and reports
 * the selection, or null when nothing is ticked.
 */
public class PickSettingsFragment extends BaseDialogFragment {

    public static PickSettingsFragment newInstance(ImportContents contents) {
        PickSettingsFragment fragment = new PickSettingsFragment();
        Bundle args = new Bundle();
        args.putSerializable("contents", contents);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Dialog onCreateDialog(Context context, Bundle savedInstanceState) {
        final ImportContents contents = (ImportContents) getArguments().getSerializable("contents");
        List<String> items = new ArrayList<String>();
        if (contents.globalSettings) {
            items.add(context.getString(R.string.global_settings_action));
        }
        items.addAll(contents.accountNames);
        // One flag per row, in the same order as items, so index 0 is the global row only when the
        // file has global settings.
        final boolean[] checked = new boolean[items.size()];
        Arrays.fill(checked, true);
        return new DialogBuilder(context)
                .withTitle(R.string.settings_import_selection)
                .setMultiChoiceItems(items.toArray(new String[items.size()]), checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton(R.string.okay_action, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ImportContents selection = new ImportContents();
                        // The offset from an account's index to its row. With global settings,
                        // account 0 sits in row 1; without them it sits in row 0.
                        int first = contents.globalSettings ? 1 : 0;
                        // checked[0] counts only when row 0 is the global row. Without global
                        // settings, row 0 is the first account, and the loop reads it instead.
                        selection.globalSettings = contents.globalSettings && checked[0];
                        for (int i = 0; i < contents.accountUuids.size(); i++) {
                            if (checked[first + i]) {
                                selection.accountUuids.add(contents.accountUuids.get(i));
                                selection.accountNames.add(contents.accountNames.get(i));
                            }
                        }
                        // For example, with the global row and both accounts unticked, any is
                        // false, so the caller gets null rather than an empty selection.
                        boolean any = selection.globalSettings || !selection.accountUuids.isEmpty();
                        notifyFragmentClosed(any ? selection : null, false);
                    }
                })
                .setNegativeButton(R.string.cancel_action, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        notifyFragmentClosed(null, true);
                    }
                })
                .create();
    }
}
