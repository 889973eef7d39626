/*
 * Tests the message action screens against a store that is seeded before each test with INBOX rows
 * u1 to u3, whose dates 1 to 3 make u3 the newest. Each test builds an intent through a
 * MessageActionActivity factory, runs it with run, which only calls create, and reads messages
 * back through the folder API to see what the action did. Some tests change the confirm-delete and
 * delete-permanently preferences partway through, so the order of steps inside a test matters. The
 * widget test checks that the same actions, and a direct database change, show up in a list
 * widget.
 */
package com.onegravity.k10.activity.message;

import static com.onegravity.k10.TestUtils.addAccount;
import static com.onegravity.k10.TestUtils.clickDialogButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mail.core.message.Folder;
import com.mail.core.storage.MessageFolder;
import com.mail.core.storage.StoredMessage;
import com.mail.core.store.StoreProvider;
import com.onegravity.k10.Account;
import com.onegravity.k10.K10Application;
import com.onegravity.k10.R;
import com.onegravity.k10.activity.message.compose.MessageComposeActivity;
import com.onegravity.k10.provider.MessageListWidgetProvider_4_4;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageActionTest {
    private Account account;

    @Before
    public void putMessages() {
        // A fresh account for each test, so the inserted rows belong to it.
        account = addAccount("me@example.com", "Work");
        for (int i = 1; i <= 3; i++) {
            ContentValues values = new ContentValues();
            values.put("folder", "INBOX");
            values.put("uid", "u" + i);
            values.put("sender", "sender" + i + "@example.com");
            values.put("subject", "Subject " + i);
            values.put("date", i);
            // Rows go straight into the messages table, so no sync or network code is involved.
            StoreProvider.getStore(account).getWritableDatabase().insert("messages", null, values);
        }
    }

    private List<MessageReference> refs(String... uids) {
        List<MessageReference> refs = new ArrayList<MessageReference>();
        for (String uid : uids) {
            refs.add(new MessageReference(account.getUuid(), "INBOX", uid));
        }
        return refs;
    }

    /**
     * Opens the folder read-only and returns getMessage's result; the tests treat null as "not in
     * this folder".
     */
    private StoredMessage message(String folderName, String uid) {
        MessageFolder folder = MessageFolder.getFolder(StoreProvider.getStore(account), folderName, false);
        folder.open(Folder.OpenMode.READ_ONLY);
        return folder.getMessage(uid);
    }

    private static Activity run(Intent intent) {
        // The factory decides which screen class the intent names, so the class to build is picked
        // from its name; only create runs, so no resume happens.
        Class<? extends Activity> target = intent.getComponent().getClassName().endsWith("WithUIActivity") ? MessageActionWithUIActivity.class : MessageActionActivity.class;
        return Robolectric.buildActivity(target, intent).create().get();
    }

    private static Intent deleteIntent(List<MessageReference> refs, boolean withUi) {
        return MessageActionActivity.createDeleteIntent(RuntimeEnvironment.getApplication(), refs, withUi);
    }

    @Test
    public void deleteOneMovesToTrashOrRemovesWhenPermanent() {
        // A single message is deleted without asking; it moves to Trash with its subject.
        assertTrue(run(deleteIntent(refs("u1"), false)).isFinishing());
        assertNull(message("INBOX", "u1"));
        assertEquals("Subject 1", message("Trash", "u1").getSubject());

        // With permanent delete on, the message is found in neither INBOX nor Trash.
        K10Application.getPrefs().edit().putBoolean("settings.deletePermanently", true).commit();
        run(deleteIntent(refs("u2"), false));
        assertNull(message("INBOX", "u2"));
        assertNull(message("Trash", "u2"));
    }

    @Test
    public void deleteSeveralAsksWhereAllowed() {
        // With confirmation on and no UI to ask, a delete of several messages finishes without
        // deleting anything.
        Activity plain = run(deleteIntent(refs("u1", "u2", "u3"), false));
        assertTrue(plain.isFinishing());
        assertTrue(message("INBOX", "u3") != null);

        Activity ui = run(deleteIntent(refs("u1", "u2", "u3"), true));
        // The UI variant stays open behind its question, whose text counts the messages: 3.
        assertFalse(ui.isFinishing());
        assertEquals("Delete 3 messages?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The negative answer finishes the screen and keeps every message.
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(ui.isFinishing());
        assertTrue(message("INBOX", "u3") != null);

        // With confirmation off, the same kind of delete without UI goes through to Trash.
        K10Application.getPrefs().edit().putBoolean("settings.confirmDelete", false).commit();
        assertTrue(run(deleteIntent(refs("u1", "u2"), false)).isFinishing());
        assertTrue(message("Trash", "u1") != null && message("Trash", "u2") != null);

        K10Application.getPrefs().edit().putBoolean("settings.confirmDelete", true).putBoolean("settings.deletePermanently", true).commit();
        // These references point into Trash, so the permanent delete below removes them from
        // there.
        List<MessageReference> trash = Arrays.asList(new MessageReference(account.getUuid(), "Trash", "u1"), new MessageReference(account.getUuid(), "Trash", "u2"));
        run(deleteIntent(trash, true));
        assertEquals("Delete 2 messages?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A positive answer to "Delete 2 messages?" removes both messages from Trash.
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertNull(message("Trash", "u1"));
        assertNull(message("Trash", "u2"));
    }

    @Test
    public void markAsReadSetsSeenOnAll() {
        run(MessageActionActivity.createMarkAsReadIntent(RuntimeEnvironment.getApplication(), refs("u1", "u2")));
        assertTrue(message("INBOX", "u1").isSeen() && message("INBOX", "u2").isSeen());
        // Only the referenced messages are marked seen; u3 stays unseen.
        assertFalse(message("INBOX", "u3").isSeen());
    }

    @Test
    public void replyMarksSeenAndOpensFilledCompose() {
        // The reply action marks the message seen before it starts compose, and the recorded
        // intent is then built into a real compose screen.
        Activity activity = run(MessageActionActivity.createReplyIntent(RuntimeEnvironment.getApplication(), refs("u2")));
        assertTrue(message("INBOX", "u2").isSeen());
        Intent compose = shadowOf(activity).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(MessageComposeActivity.class, compose).setup().get();
        assertEquals("sender2@example.com", ((EditText) screen.findViewById(R.id.to)).getText().toString());
        // The compose screen takes the sender as recipient and puts "Re: " before the subject.
        assertEquals("Re: Subject 2", ((EditText) screen.findViewById(R.id.subject)).getText().toString());
    }

    @Test
    public void manyReferencesTravelByKeyOnce() {
        List<MessageReference> refs = refs("u1");
        for (int i = 0; i < 50; i++) {
            // 50 missing uids plus u1 make 51 references; missing messages must not stop u1 from
            // being marked.
            refs.add(new MessageReference(account.getUuid(), "INBOX", "missing" + i));
        }
        Intent intent = MessageActionActivity.createMarkAsReadIntent(RuntimeEnvironment.getApplication(), refs);
        // With this many references the list is not put into the intent under EXTRA_MSG_REFS.
        assertFalse(intent.hasExtra("EXTRA_MSG_REFS"));
        run(intent);
        assertTrue(message("INBOX", "u1").isSeen());

        // the same key a second time finds nothing any more
        ContentValues unseen = new ContentValues();
        unseen.put("seen", 0);
        // An update with no where clause clears seen on every row, so the second run's effect, if
        // any, can be seen.
        StoreProvider.getStore(account).getWritableDatabase().update("messages", unseen, null, null);
        run(intent);
        // u1 is still unseen, so the second run of the same intent marked nothing.
        assertFalse(message("INBOX", "u1").isSeen());
    }

    @Test
    public void widgetShowsMessagesAndFollowsActions() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        // getViewFor returns the widget's root view, which this layout makes a TextView.
        int id = widgets.createWidget(MessageListWidgetProvider_4_4.class, R.layout.message_list_widget);
        String text = ((TextView) widgets.getViewFor(id)).getText().toString();
        // Newest first, one "sender: subject" line per message, each ending in a newline.
        assertEquals("sender3@example.com: Subject 3\nsender2@example.com: Subject 2\nsender1@example.com: Subject 1\n", text);
        run(MessageActionActivity.createMarkAsReadIntent(RuntimeEnvironment.getApplication(), refs("u1")));
        Spanned shown = (Spanned) ((TextView) widgets.getViewFor(id)).getText();
        // After u1 is read, two style spans remain, one per unread line.
        assertEquals(2, shown.getSpans(0, shown.length(), StyleSpan.class).length);
        // The last 5 characters, "ct 1\n", belong to u1's line, so no style span reaches the end
        // of the text.
        assertEquals(0, shown.getSpans(shown.length() - 5, shown.length(), StyleSpan.class).length);

        run(deleteIntent(refs("u3"), false));
        // A message deleted through the action disappears from the widget.
        assertFalse(((TextView) widgets.getViewFor(id)).getText().toString().contains("Subject 3"));

        // the notification's delete intent refreshes too
        StoreProvider.getStore(account).getWritableDatabase().delete("messages", "uid = ?", new String[] {"u2"});
        assertTrue(run(MessageActionActivity.createDeleteAccountIntent(RuntimeEnvironment.getApplication(), account)).isFinishing());
        // After that refresh only u1 is left.
        assertEquals("sender1@example.com: Subject 1\n", ((TextView) widgets.getViewFor(id)).getText().toString());
    }

    @Test
    public void accessibleContentListsWrappedLines() {
        // 30 copies of "word" joined by spaces make 30 × 4 + 29 = 149 characters.
        String longLine = String.join(" ", java.util.Collections.nCopies(30, "word"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccessibleEmailContentActivity.class)
                .putExtra("content", "<p>Hello</p><p>" + longLine + "</p>");
        Activity activity = Robolectric.buildActivity(AccessibleEmailContentActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // Each paragraph becomes its own item, and the long line wraps at the space at index 84:
        // the first piece is 17 words (84 characters), that space is dropped, and the rest runs
        // from 85 as 13 words (64 characters).
        assertEquals(Arrays.asList("Hello", longLine.substring(0, 84), longLine.substring(85)),
                Arrays.asList(list.getAdapter().getItem(0), list.getAdapter().getItem(1), list.getAdapter().getItem(2)));
    }
}
