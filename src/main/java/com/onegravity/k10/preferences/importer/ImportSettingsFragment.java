/*
 * Runs the import as soon as the fragment starts. It reads the settings file again and writes each
 * key the selection covers into the app preferences. It then adds each selected account uuid to
 * the AccountManager and collects that account's description. It reports the result to the hosting
 * activity, which must implement FragmentCallback; a read failure is logged and reported as a null
 * result.
 */
package com.onegravity.k10.preferences.importer;

import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.onegravity.k10.K10Application;
import com.onegravity.k10.coreui.regular.FragmentCallback;
import com.onegravity.k10.preferences.AccountManager;
import com.onegravity.k10.preferences.importer.ImportSettingsData.ImportContents;
import com.onegravity.k10.preferences.importer.ImportSettingsData.ImportResults;
import com.onegravity.k10.util.AppLog;

import java.io.IOException;
import java.util.Properties;

/**
 * Writes the selected settings of a settings file back into the settings and accounts, then
 * reports the results, or null when the file can't be read.
 */
public class ImportSettingsFragment extends Fragment {
    /**
     * The user's pick. Only its globalSettings flag and accountUuids are used here; accountNames
     * is not read.
     */
    private final ImportContents selection;
    private final Uri uri;
    private final String asset;

    public ImportSettingsFragment(ImportContents selection, Uri uri) {
        this.selection = selection;
        this.uri = uri;
        this.asset = null;
    }

    public ImportSettingsFragment(ImportContents selection, String asset) {
        this.selection = selection;
        this.uri = null;
        this.asset = asset;
    }

    @Override
    public void onStart() {
        super.onStart();
        ImportResults results = null;
        try {
            Properties settings = ImportSettingsData.read(getActivity(), uri, asset);
            SharedPreferences.Editor editor = K10Application.getPrefs().edit();
            for (String key : settings.stringPropertyNames()) {
                if (ImportSettingsData.isSelected(key, selection.globalSettings, selection.accountUuids)) {
                    ImportSettingsData.putValue(editor, key, settings.getProperty(key));
                }
            }
            // The preference writes are committed before the loop below adds the uuids to the
            // AccountManager and asks it for each account.
            editor.commit();
            results = new ImportResults();
            for (String uuid : selection.accountUuids) {
                AccountManager.getInstance().addUuid(uuid);
                results.importedAccounts.add(AccountManager.getAccount(uuid).getDescription());
            }
        } catch (IOException e) {
            // On failure results stays null, and the callback below still runs, so the activity
            // always hears back, with null meaning the import failed.
            AppLog.error("K-@", e.getMessage(), e);
        }
        ((FragmentCallback) getActivity()).onFragmentResult(this, results, false);
    }
}
