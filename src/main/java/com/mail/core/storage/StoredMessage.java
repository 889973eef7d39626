/*
 * Reads one row of the messages table into an immutable value holding the id, sender, subject and
 * seen flag.
 */
package com.mail.core.storage;

import android.database.Cursor;

/**
 * A message as the store keeps it.
 */
public class StoredMessage {
    /**
     * The order here must match the cursor indexes 0 to 3 that the constructor reads.
     */
    static final String[] COLUMNS = {"id", "sender", "subject", "seen"};

    private final long id;
    private final String sender;
    private final String subject;
    private final boolean seen;

    StoredMessage(Cursor cursor) {
        id = cursor.getLong(0);
        sender = cursor.getString(1);
        subject = cursor.getString(2);
        // The store keeps seen as an integer, and any non-zero value counts as seen.
        seen = cursor.getInt(3) != 0;
    }

    public long getId() {
        return id;
    }

    public String getSender() {
        return sender;
    }

    public String getSubject() {
        return subject;
    }

    public boolean isSeen() {
        return seen;
    }
}
