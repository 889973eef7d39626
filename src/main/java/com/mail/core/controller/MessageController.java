/*
 * Writes message changes straight into each account's SQLite store and then refreshes the message
 * list widgets. Deletion and flag updates both build a WHERE clause with one "?" per id through
 * inIds, fill it with the matching values from toArgs, and call refreshAccount after each store is
 * written. The shared instance holds no state: every method is static, and the two write methods
 * take a controller as an argument.
 */
package com.mail.core.controller;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mail.core.command.Command;
import com.mail.core.message.Flag;
import com.mail.core.store.StoreProvider;
import com.onegravity.k10.Account;
import com.onegravity.k10.K10Application;
import com.onegravity.k10.provider.MessageListWidgetProvider;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Changes messages in the accounts' stores and brings the views that show them up to date.
 */
public class MessageController {
    public static final String TRASH = "Trash";

    public static final MessageController instance = new MessageController();

    /**
     * Removes the messages for good when permanent, else moves them to the trash folder.
     */
    public static void deleteMessages(MessageController controller, Account account, List<Long> ids, boolean permanent, Command.Priority priority) {
        // The writable database comes from the account's cached store, so repeated calls reuse one
        // helper.
        SQLiteDatabase db = StoreProvider.getStore(account).getWritableDatabase();
        if (permanent) {
            db.delete(StoreProvider.MESSAGES, inIds(ids), toArgs(ids));
        } else {
            ContentValues values = new ContentValues();
            // A non-permanent delete only moves rows: their folder column becomes "Trash", and
            // they stay in the database.
            values.put(StoreProvider.FOLDER, TRASH);
            db.update(StoreProvider.MESSAGES, values, inIds(ids), toArgs(ids));
        }
        refreshAccount(account);
    }

    public static void setFlag(MessageController controller, Map<Account, List<Long>> messageIds, Flag flag, boolean value) {
        // One ContentValues serves every account because the column and value are the same for all
        // of them; for example, SEEN with true sets "seen" to 1.
        ContentValues values = new ContentValues();
        values.put(flag.getColumn(), value ? 1 : 0);
        for (Map.Entry<Account, List<Long>> entry : messageIds.entrySet()) {
            SQLiteDatabase db = StoreProvider.getStore(entry.getKey()).getWritableDatabase();
            db.update(StoreProvider.MESSAGES, values, inIds(entry.getValue()), toArgs(entry.getValue()));
            // Refreshed inside the loop, so the widgets are updated once for each account in the
            // map.
            refreshAccount(entry.getKey());
        }
    }

    /**
     * Updates the views that show the account's messages: the message list widgets.
     */
    public static void refreshAccount(Account account) {
        // The account is not used; every message list widget is updated, whichever account
        // changed.
        MessageListWidgetProvider.updateAll(K10Application.getAppContext());
    }

    private static String inIds(List<Long> ids) {
        String[] marks = new String[ids.size()];
        Arrays.fill(marks, "?");
        // For ids [5, 9] this gives "id IN (?,?)", and toArgs supplies "5" and "9" in the same
        // order, so placeholders and arguments always match in count.
        return StoreProvider.ID + " IN (" + TextUtils.join(",", marks) + ")";
    }

    private static String[] toArgs(List<Long> ids) {
        String[] args = new String[ids.size()];
        for (int i = 0; i < args.length; i++) {
            // Binding arguments are strings, so each id is turned into its decimal text.
            args[i] = String.valueOf(ids.get(i));
        }
        return args;
    }
}
