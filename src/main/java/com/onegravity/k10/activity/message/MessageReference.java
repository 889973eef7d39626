/*
 * Identifies a message by account UUID, folder name and UID, all of them strings, so a reference
 * can travel in an intent as a Serializable extra.
 */
package com.onegravity.k10.activity.message;

import com.onegravity.k10.Account;
import com.onegravity.k10.preferences.AccountManager;

import java.io.Serializable;

/**
 * Names a message: its account, its folder and its UID there.
 */
public class MessageReference implements Serializable {
    /**
     * A fixed serialVersionUID keeps earlier serialized references readable as long as the fields
     * stay the same.
     */
    private static final long serialVersionUID = 1L;

    private final String accountUuid;
    private final String folderName;
    private final String uid;

    public MessageReference(String accountUuid, String folderName, String uid) {
        this.accountUuid = accountUuid;
        this.folderName = folderName;
        this.uid = uid;
    }

    public Account getAccount() {
        // The account is looked up by UUID on every call instead of being held, which keeps only
        // strings in the serialized form.
        return AccountManager.getAccount(accountUuid);
    }

    public String getFolderName() {
        return folderName;
    }

    public String getUid() {
        return uid;
    }
}
