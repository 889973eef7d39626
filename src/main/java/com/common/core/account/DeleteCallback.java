/*
 * Told when an account deletion is over, and whether it was cancelled.
 */
package com.common.core.account;

import com.onegravity.k10.Account;

public interface DeleteCallback {
    void onDeleteFinished(Account account, boolean cancelled);
}
