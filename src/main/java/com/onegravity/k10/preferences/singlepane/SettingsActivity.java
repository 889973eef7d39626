/*
 * A base activity for one-pane settings screens. The subclass supplies a SettingsConfigurator,
 * which gives the action bar's title and subtitle and builds the preference screen shown by the
 * nested SettingsFragment. createDefaultConfigurator is called once by the activity and again by
 * the fragment, so each call must describe the same settings. The account and folder come from the
 * intent's extras.
 */
package com.onegravity.k10.preferences.singlepane;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.actionbarsherlock.view.Menu;
import com.onegravity.k10.Account;
import com.onegravity.k10.R;
import com.onegravity.k10.coreui.settings.K10Activity;
import com.onegravity.k10.preferences.AccountManager;
import com.onegravity.k10.preferences.configurator.SettingsConfigurator;

/**
 * A settings screen of one pane, showing the settings of {@link #createDefaultConfigurator()} for
 * the account and folder that its intent names.
 */
public abstract class SettingsActivity extends K10Activity {
    public static final String EXTRA_ACCOUNT = "EXTRA_ACCOUNT", EXTRA_FOLDER = "EXTRA_FOLDER";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SettingsConfigurator configurator = createDefaultConfigurator();
        actionBarSherlock.getActionBar().setTitle(configurator.getTitle(this));
        actionBarSherlock.getActionBar().setSubtitle(configurator.getSubtitle());
        // Only on first creation. After a recreation the framework restores the fragment itself,
        // and replacing it again would build a second one.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }

    protected abstract SettingsConfigurator createDefaultConfigurator();

    public Account getAccount() {
        // Looks the account up by the uuid extra on each call instead of keeping it.
        return AccountManager.getAccount(getIntent().getStringExtra(EXTRA_ACCOUNT));
    }

    public String getFolderName() {
        return getIntent().getStringExtra(EXTRA_FOLDER);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        actionBarSherlock.getMenuInflater().inflate(R.menu.help, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Always true, so the help menu inflated in onCreateOptionsMenu stays shown.
        return true;
    }

    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            SettingsConfigurator configurator = ((SettingsActivity) getActivity()).createDefaultConfigurator();
            setPreferenceScreen(configurator.createScreen(getPreferenceManager(), getActivity()));
        }
    }
}
