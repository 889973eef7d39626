/*
 * Offers one checkbox stored under "<account UUID>.<folder name>.topGroup", default off, titled by
 * the folder and subtitled by the account's description.
 */
package com.onegravity.k10.preferences.configurator;

import android.content.Context;
import android.preference.PreferenceScreen;

import com.onegravity.k10.Account;
import com.onegravity.k10.R;

/**
 * A folder's settings, stored per account and folder.
 */
public class FolderSettingsConfigurator extends SettingsConfigurator {
    private final Account account;
    private final String folderName;

    public FolderSettingsConfigurator(Account account, String folderName) {
        this.account = account;
        this.folderName = folderName;
    }

    @Override
    public String getTitle(Context context) {
        return folderName;
    }

    @Override
    public String getSubtitle() {
        return account.getDescription();
    }

    @Override
    protected void addPreferences(Context context, PreferenceScreen screen) {
        // Because the key starts with the UUID and a dot, AccountManager.deleteAccount removes it
        // along with the account.
        addCheckBox(context, screen, account.getUuid() + "." + folderName + ".topGroup", R.string.folder_settings_top_group, false);
    }
}
