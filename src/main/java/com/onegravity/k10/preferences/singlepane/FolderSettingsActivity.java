/*
 * Settings screen for one folder of an account, built by a FolderSettingsConfigurator from the
 * inherited account and folder name; returning false from onCreateOptionsMenu hides the options
 * menu.
 */
package com.onegravity.k10.preferences.singlepane;

import com.actionbarsherlock.view.Menu;
import com.onegravity.k10.preferences.configurator.FolderSettingsConfigurator;
import com.onegravity.k10.preferences.configurator.SettingsConfigurator;

public class FolderSettingsActivity extends SettingsActivity {
    @Override
    protected final SettingsConfigurator createDefaultConfigurator() {
        return new FolderSettingsConfigurator(getAccount(), getFolderName());
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return false;
    }
}
