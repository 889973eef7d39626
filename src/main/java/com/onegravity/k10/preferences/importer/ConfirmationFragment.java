/*
 * Shows a dialog after an import that names the imported accounts and the file they came from. Its
 * only button, OK, closes it through notifyFragmentClosed with no result and without marking it
 * cancelled.
 */
package com.onegravity.k10.preferences.importer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.mail.core.dialog.DialogBuilder;
import com.onegravity.k10.R;
import com.onegravity.k10.coreui.regular.BaseDialogFragment;
import com.onegravity.k10.preferences.importer.ImportSettingsData.ImportResults;

/**
 * Tells which accounts were imported from the file.
 */
public class ConfirmationFragment extends BaseDialogFragment {

    /**
     * Keeps the results and file name in the arguments bundle, which Android restores when it
     * recreates the fragment, so onCreateDialog can always read them back; the results go in as
     * Serializable, which ImportResults is.
     */
    public static ConfirmationFragment newInstance(ImportResults results, String fileName) {
        ConfirmationFragment fragment = new ConfirmationFragment();
        Bundle args = new Bundle();
        args.putSerializable("results", results);
        args.putString("fileName", fileName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Dialog onCreateDialog(Context context, Bundle savedInstanceState) {
        ImportResults results = (ImportResults) getArguments().getSerializable("results");
        // Joins the account descriptions with commas: ["Work", "Home"] gives "Work, Home". An
        // empty list gives an empty string inside the success message.
        String accounts = TextUtils.join(", ", results.importedAccounts);
        return new DialogBuilder(context)
                .withTitle(R.string.settings_import_success_header)
                .withMessage(context.getString(R.string.settings_import_success, accounts, getArguments().getString("fileName")))
                .setPositiveButton(R.string.okay_action, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        notifyFragmentClosed(null, false);
                    }
                })
                .create();
    }
}
