package com.mail.core.message;

/**
 * Flags of a message; each is a column of the message store.
 */
public enum Flag {
    SEEN("seen");

    private final String column;

    Flag(String column) {
        this.column = column;
    }

    public String getColumn() {
        return column;
    }
}
