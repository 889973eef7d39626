package com.onegravity.k10.preferences;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.onegravity.k10.Account;
import com.onegravity.k10.K10Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Knows the accounts. Their UUIDs are kept, comma separated, under the key {@link #ACCOUNT_UUIDS}.
 */
public final class AccountManager {
    public static final String ACCOUNT_UUIDS = "accountUuids";

    private static final AccountManager INSTANCE = new AccountManager();

    private List<Account> accounts;

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public synchronized List<Account> getAccounts() {
        if (accounts == null) {
            reloadAccounts(true);
        }
        return new ArrayList<Account>(accounts);
    }

    /**
     * The account with the given UUID, null for a null or unknown UUID.
     */
    public static Account getAccount(String uuid) {
        for (Account account : INSTANCE.getAccounts()) {
            if (account.getUuid().equals(uuid)) {
                return account;
            }
        }
        return null;
    }

    /**
     * Reads the accounts from the settings again; without force only when they were never read.
     */
    public synchronized void reloadAccounts(boolean force) {
        if (force || accounts == null) {
            accounts = new ArrayList<Account>();
            for (String uuid : getUuids()) {
                accounts.add(new Account(uuid));
            }
        }
    }

    public synchronized Account createAccount(String email, String description) {
        Account account = new Account(UUID.randomUUID().toString(), email, description);
        account.save();
        addUuid(account.getUuid());
        return getAccount(account.getUuid());
    }

    /**
     * Adds the UUID to the known accounts unless it is there already.
     */
    public synchronized void addUuid(String uuid) {
        List<String> uuids = getUuids();
        if (!uuids.contains(uuid)) {
            uuids.add(uuid);
            K10Application.getPrefs().edit().putString(ACCOUNT_UUIDS, TextUtils.join(",", uuids)).commit();
        }
        reloadAccounts(true);
    }

    /**
     * Removes the account and every setting stored under its UUID.
     */
    public synchronized void deleteAccount(Account account) {
        List<String> uuids = getUuids();
        uuids.remove(account.getUuid());
        SharedPreferences prefs = K10Application.getPrefs();
        SharedPreferences.Editor editor = prefs.edit().putString(ACCOUNT_UUIDS, TextUtils.join(",", uuids));
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getKey().startsWith(account.getUuid() + ".")) {
                editor.remove(entry.getKey());
            }
        }
        editor.commit();
        reloadAccounts(true);
    }

    private static List<String> getUuids() {
        String uuids = K10Application.getPrefs().getString(ACCOUNT_UUIDS, "");
        return new ArrayList<String>(uuids.length() == 0 ? new ArrayList<String>() : Arrays.asList(uuids.split(",")));
    }
}
