package com.mail.core.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mail.core.message.Folder;
import com.mail.core.store.StoreProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of an account's message store.
 */
public class MessageFolder extends Folder {
    private final StoreProvider store;
    private final String name;
    private SQLiteDatabase db;

    private MessageFolder(StoreProvider store, String name) {
        this.store = store;
        this.name = name;
    }

    /**
     * Folders exist through their messages, so every name gives a folder.
     */
    public static MessageFolder getFolder(StoreProvider store, String name, boolean create) {
        return new MessageFolder(store, name);
    }

    @Override
    public void open(OpenMode mode) {
        db = mode == OpenMode.READ_WRITE ? store.getWritableDatabase() : store.getReadableDatabase();
    }

    /**
     * The message with the given UID, null when the folder holds none.
     */
    public StoredMessage getMessage(String uid) {
        List<StoredMessage> messages = query(StoreProvider.FOLDER + " = ? AND " + StoreProvider.UID + " = ?", new String[] {name, uid}, null);
        return messages.isEmpty() ? null : messages.get(0);
    }

    /**
     * The newest messages of this folder, at most limit of them.
     */
    public List<StoredMessage> getMessages(int limit) {
        return query(StoreProvider.FOLDER + " = ?", new String[] {name}, String.valueOf(limit));
    }

    private List<StoredMessage> query(String selection, String[] args, String limit) {
        List<StoredMessage> messages = new ArrayList<StoredMessage>();
        Cursor cursor = db.query(StoreProvider.MESSAGES, StoredMessage.COLUMNS, selection, args, null, null, StoreProvider.DATE + " DESC", limit);
        try {
            while (cursor.moveToNext()) {
                messages.add(new StoredMessage(cursor));
            }
        } finally {
            cursor.close();
        }
        return messages;
    }
}
