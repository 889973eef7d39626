/*
 * Shows one account's settings. newInstance puts the account's UUID under EXTRA_ACCOUNT, and each
 * creation looks the account up through AccountManager from those arguments, so a recreated
 * fragment finds its account again.
 */
package com.onegravity.k10.preferences.dualpane;

import android.os.Bundle;

import com.onegravity.k10.Account;
import com.onegravity.k10.preferences.AccountManager;
import com.onegravity.k10.preferences.configurator.AccountSettingsConfigurator;
import com.onegravity.k10.preferences.configurator.SettingsConfigurator;

public class AccountDetailSettingsFragment extends AbstractSettingsFragment {

    public static AccountDetailSettingsFragment newInstance(Account account) {
        AccountDetailSettingsFragment fragment = new AccountDetailSettingsFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_ACCOUNT", account.getUuid());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected SettingsConfigurator createConfigurator() {
        return new AccountSettingsConfigurator(AccountManager.getAccount(getArguments().getString("EXTRA_ACCOUNT")));
    }
}
