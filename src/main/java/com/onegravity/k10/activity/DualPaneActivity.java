/*
 * Shows the launcher screen: a single text view listing every account's description, rebuilt on
 * each resume, plus an options menu whose settings item opens SettingsActivity. The base class
 * supplies actionBarSherlock, which is used both to set the content view and to inflate the menu.
 */
package com.onegravity.k10.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.onegravity.k10.Account;
import com.onegravity.k10.R;
import com.onegravity.k10.coreui.settings.K10Activity;
import com.onegravity.k10.preferences.AccountManager;
import com.onegravity.k10.preferences.dualpane.SettingsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher screen: the accounts, and a menu into the settings, help, about and what's new.
 */
public class DualPaneActivity extends K10Activity {
    private TextView accountsView;

    public static Intent createIntent(Context context) {
        // CLEAR_TOP closes any activities above an existing instance in the task, so this screen
        // comes back to the top instead of being stacked again.
        return new Intent(context, DualPaneActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountsView = new TextView(this);
        accountsView.setPadding(24, 24, 24, 24);
        actionBarSherlock.setContentView(accountsView);
    }

    @Override
    protected void onResume() {
        // Rebuilt on every resume, so accounts added, renamed or deleted on other screens show up
        // when the user returns.
        super.onResume();
        List<String> descriptions = new ArrayList<String>();
        for (Account account : AccountManager.getInstance().getAccounts()) {
            descriptions.add(account.getDescription());
        }
        // With no accounts a placeholder string is shown; otherwise each description gets its own
        // line.
        accountsView.setText(descriptions.isEmpty() ? getString(R.string.no_accounts) : TextUtils.join("\n", descriptions));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        actionBarSherlock.getMenuInflater().inflate(R.menu.dual_pane, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returns true without changes, so the inflated menu is always shown as it is.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.settings) {
            startActivity(SettingsActivity.createIntent(this, null));
            return true;
        }
        // Any other item is left to the base class.
        return super.onOptionsItemSelected(item);
    }
}
