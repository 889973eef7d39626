package com.common.core.event;

import com.onegravity.k10.Account;

/**
 * An account was selected; a null account stands for the global settings.
 */
public class AccountSelectedEvent {
    private final Account account;

    public AccountSelectedEvent(Account account) {
        this.account = account;
    }

    public Account getAccount() {
        return account;
    }
}
