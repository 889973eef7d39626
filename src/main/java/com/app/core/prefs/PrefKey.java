package com.app.core.prefs;

/**
 * Groups of settings; each key of a group starts with the group's prefix.
 */
public enum PrefKey {
    SETTINGS("settings.");

    private final String prefix;

    PrefKey(String prefix) {
        this.prefix = prefix;
    }

    public String getPrefix() {
        return prefix;
    }
}
