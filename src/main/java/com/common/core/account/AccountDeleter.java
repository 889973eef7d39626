/*
 * Removes an account in two steps, first its settings through AccountManager and then its SQLite
 * message store, and afterwards tells the callback that the deletion finished.
 */
package com.common.core.account;

import android.app.Activity;

import com.mail.core.store.StoreProvider;
import com.onegravity.k10.Account;
import com.onegravity.k10.preferences.AccountManager;

/**
 * Deletes an account: its settings and its message store.
 */
public final class AccountDeleter {

    public static void delete(Activity activity, Account account, DeleteCallback callback) {
        AccountManager.getInstance().deleteAccount(account);
        StoreProvider.deleteStore(activity, account);
        // Reported as not cancelled in every case, since nothing here can stop the deletion once
        // it has begun.
        callback.onDeleteFinished(account, false);
    }
}
