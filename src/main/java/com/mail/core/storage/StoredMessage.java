package com.mail.core.storage;

import android.database.Cursor;

/**
 * A message as the store keeps it.
 */
public class StoredMessage {
    static final String[] COLUMNS = {"id", "uid", "sender", "subject", "date", "seen"};

    private final long id;
    private final String uid;
    private final String sender;
    private final String subject;
    private final long date;
    private final boolean seen;

    StoredMessage(Cursor cursor) {
        id = cursor.getLong(0);
        uid = cursor.getString(1);
        sender = cursor.getString(2);
        subject = cursor.getString(3);
        date = cursor.getLong(4);
        seen = cursor.getInt(5) != 0;
    }

    public long getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getSender() {
        return sender;
    }

    public String getSubject() {
        return subject;
    }

    public long getDate() {
        return date;
    }

    public boolean isSeen() {
        return seen;
    }
}
