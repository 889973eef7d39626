/*
 * Manages one SQLite database per account, named after the account's UUID, and caches one open
 * helper per database path. getStore creates the helper on first use and returns the same one on
 * later calls. deleteStore drops the helper from the cache, closes it and deletes the file. Both
 * methods are synchronized on the class, so the cache is never read and changed at the same time.
 */
package com.mail.core.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.onegravity.k10.Account;
import com.onegravity.k10.K10Application;

import java.util.HashMap;
import java.util.Map;

/**
 * The message store of an account: one SQLite database per account.
 */
public final class StoreProvider extends SQLiteOpenHelper {
    public static final String MESSAGES = "messages", ID = "id", FOLDER = "folder", UID = "uid",
            SENDER = "sender", SUBJECT = "subject", DATE = "date";

    // open stores by database path
    private static final Map<String, StoreProvider> stores = new HashMap<String, StoreProvider>();

    private StoreProvider(Context context, String name) {
        // Version 1 with no cursor factory; onCreate runs the first time a database is opened.
        super(context, name, null, 1);
    }

    public static synchronized StoreProvider getStore(Account account) {
        Context context = K10Application.getAppContext();
        // The full path is the cache key, so getStore and deleteStore find the same entry.
        String path = context.getDatabasePath(databaseName(account)).getPath();
        StoreProvider store = stores.get(path);
        if (store == null) {
            store = new StoreProvider(context, databaseName(account));
            stores.put(path, store);
        }
        return store;
    }

    public static synchronized void deleteStore(Context context, Account account) {
        StoreProvider store = stores.remove(context.getDatabasePath(databaseName(account)).getPath());
        if (store != null) {
            // The helper is closed before the file is deleted. The next getStore for this account
            // builds a fresh helper, which creates a new empty table.
            store.close();
        }
        context.deleteDatabase(databaseName(account));
    }

    private static String databaseName(Account account) {
        return account.getUuid() + ".db";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The seen column has no constant; Flag.SEEN and StoredMessage.COLUMNS name it directly.
        db.execSQL("CREATE TABLE " + MESSAGES + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + FOLDER + " TEXT NOT NULL, "
                + UID + " TEXT NOT NULL, " + SENDER + " TEXT, " + SUBJECT + " TEXT, " + DATE + " INTEGER, seen INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
