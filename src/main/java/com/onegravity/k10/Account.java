/*
 * Represents a mail account whose description, e-mail address and signature are kept in the
 * default SharedPreferences, under keys made of the UUID followed by .description, .email and
 * .signature. One constructor loads these values from the preferences; the other takes them
 * directly without reading anything. save writes all three back. Identity rests on the UUID alone,
 * through equals and hashCode.
 */
package com.onegravity.k10;

import android.content.SharedPreferences;

/**
 * A mail account. Its settings live in the default SharedPreferences under keys that start with
 * its UUID and a dot; the account is its own (only) identity.
 */
public class Account extends Identity {
    public static final String DESCRIPTION = ".description", EMAIL = ".email", SIGNATURE = ".signature";

    private final String uuid;
    private String description;
    private String signature;

    public Account(String uuid) {
        this.uuid = uuid;
        SharedPreferences prefs = K10Application.getPrefs();
        description = prefs.getString(uuid + DESCRIPTION, null);
        email = prefs.getString(uuid + EMAIL, null);
        // A missing signature reads as an empty string, while a missing description or e-mail
        // stays null.
        signature = prefs.getString(uuid + SIGNATURE, "");
    }

    public Account(String uuid, String email, String description) {
        this.uuid = uuid;
        this.email = email;
        this.description = description;
        this.signature = "";
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * The description, or the e-mail address when the account has none.
     */
    public String getDescription() {
        // For example, a description of "" falls back to the e-mail address, and a null e-mail
        // then gives null.
        return description == null || description.length() == 0 ? email : description;
    }

    public Identity getIdentity(int index) {
        // Every index gives the account itself.
        return this;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    @Override
    public boolean isAccount() {
        return true;
    }

    /**
     * Writes all three keys in one editor and commits them synchronously before returning.
     */
    public void save() {
        K10Application.getPrefs().edit()
                .putString(uuid + DESCRIPTION, description)
                .putString(uuid + EMAIL, email)
                .putString(uuid + SIGNATURE, signature)
                .commit();
    }

    @Override
    public boolean equals(Object o) {
        // Two Account objects with the same UUID are equal even if their other fields differ,
        // which lets them serve as map keys.
        return o instanceof Account && uuid.equals(((Account) o).uuid);
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }

    @Override
    public String toString() {
        return getDescription();
    }
}
