package com.onegravity.k10;

/**
 * A sender identity: an e-mail address to send from.
 */
public class Identity {
    protected String email;

    public String getEmail() {
        return email;
    }

    public boolean isAccount() {
        return false;
    }
}
