/*
 * Builds its keys as the account's UUID plus the Account.DESCRIPTION and Account.EMAIL constants,
 * so each account's values live under their own keys in the shared preferences. The title and
 * subtitle come from the same account. The signature entry stores nothing and opens
 * AccountSettingsSignatureActivity with the UUID under EXTRA_ACCOUNT.
 */
package com.onegravity.k10.preferences.configurator;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.onegravity.k10.Account;
import com.onegravity.k10.R;
import com.onegravity.k10.preferences.singlepane.AccountSettingsSignatureActivity;

/**
 * An account's settings: its description, its identity's e-mail and the way into its signature.
 */
public class AccountSettingsConfigurator extends SettingsConfigurator {
    private final Account account;

    public AccountSettingsConfigurator(Account account) {
        this.account = account;
    }

    @Override
    public String getTitle(Context context) {
        return account.getDescription();
    }

    @Override
    public String getSubtitle() {
        return account.getEmail();
    }

    @Override
    protected void addPreferences(Context context, PreferenceScreen screen) {
        addText(context, screen, account.getUuid() + Account.DESCRIPTION, R.string.account_settings_description);
        addText(context, screen, account.getUuid() + Account.EMAIL, R.string.account_settings_email);
        Preference signature = add(screen, new Preference(context), "signature", R.string.account_settings_signature);
        // Not persistent, so a click only starts the activity and writes no value.
        signature.setPersistent(false);
        signature.setIntent(new Intent(context, AccountSettingsSignatureActivity.class).putExtra("EXTRA_ACCOUNT", account.getUuid()));
    }
}
