/*
 * Draws the message list widget. For each account it opens the inbox read-only and appends up to
 * MAX_MESSAGES lines of sender and subject, making unread lines bold. It puts the whole text into
 * one RemoteViews and sends that to every given widget id. onUpdate redraws the ids the system
 * asks for. updateAll walks the six provider classes, one per widget size, and redraws the ids of
 * each.
 */
package com.onegravity.k10.provider;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.RemoteViews;

import com.mail.core.message.Folder;
import com.mail.core.storage.MessageFolder;
import com.mail.core.storage.StoredMessage;
import com.mail.core.store.StoreProvider;
import com.onegravity.k10.Account;
import com.onegravity.k10.R;
import com.onegravity.k10.preferences.AccountManager;

/**
 * Message list widget: the newest messages of the accounts' inboxes, sender and subject, unread
 * ones in bold.
 */
public class MessageListWidgetProvider extends AppWidgetProvider {
    public static final String INBOX = "INBOX";

    /**
     * The cap applies to each account, not overall: three accounts can give up to 30 lines.
     */
    private static final int MAX_MESSAGES = 10;

    /**
     * Each widget size is its own provider component, so updateAll has to ask for the ids of every
     * one.
     */
    private static final Class<?>[] PROVIDERS = {MessageListWidgetProvider_4_2.class, MessageListWidgetProvider_4_2_Upgraded.class,
            MessageListWidgetProvider_4_3.class, MessageListWidgetProvider_4_3_Upgraded.class,
            MessageListWidgetProvider_4_4.class, MessageListWidgetProvider_4_4_Upgraded.class};

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] widgetIds) {
        update(context, manager, widgetIds);
    }

    /**
     * Updates every message list widget, of all sizes.
     */
    public static void updateAll(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        for (Class<?> provider : PROVIDERS) {
            update(context, manager, manager.getAppWidgetIds(new ComponentName(context, provider)));
        }
    }

    private static void update(Context context, AppWidgetManager manager, int[] widgetIds) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (Account account : AccountManager.getInstance().getAccounts()) {
            MessageFolder inbox = MessageFolder.getFolder(StoreProvider.getStore(account), INBOX, false);
            inbox.open(Folder.OpenMode.READ_ONLY);
            for (StoredMessage message : inbox.getMessages(MAX_MESSAGES)) {
                int start = text.length();
                text.append(message.getSender()).append(": ").append(message.getSubject()).append('\n');
                if (!message.isSeen()) {
                    // The span ends before the trailing newline, so only the sender and subject
                    // turn bold and the next line's start is untouched.
                    text.setSpan(new StyleSpan(Typeface.BOLD), start, text.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.message_list_widget);
        // With no accounts or only empty inboxes the builder stays empty, and a placeholder string
        // is shown instead.
        views.setTextViewText(R.id.messages, text.length() == 0 ? context.getString(R.string.widget_no_messages) : text);
        manager.updateAppWidget(widgetIds, views);
    }
}
