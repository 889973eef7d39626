package com.onegravity.k10.activity.message.compose;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.mail.core.message.Folder;
import com.mail.core.storage.MessageFolder;
import com.mail.core.storage.StoredMessage;
import com.mail.core.store.StoreProvider;
import com.onegravity.k10.R;
import com.onegravity.k10.activity.message.MessageReference;
import com.onegravity.k10.coreui.regular.K10Activity;

/**
 * The compose screen; opened as a reply it is addressed to the message's sender.
 */
public class MessageComposeActivity extends K10Activity {

    /**
     * @param replyAll the store keeps only the sender, so a reply to all has no other recipient
     * @param body the text to start the message with, may be null
     */
    public static Intent createReplyIntent(Context context, MessageReference reference, boolean replyAll, String body) {
        return new Intent(context, MessageComposeActivity.class)
                .putExtra("EXTRA_MESSAGE_REFERENCE", reference)
                .putExtra("EXTRA_BODY", body);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.message_compose);
        if (savedInstanceState != null) {
            return;
        }
        MessageReference reference = (MessageReference) getIntent().getSerializableExtra("EXTRA_MESSAGE_REFERENCE");
        if (reference != null && reference.getAccount() != null) {
            MessageFolder folder = MessageFolder.getFolder(StoreProvider.getStore(reference.getAccount()), reference.getFolderName(), false);
            folder.open(Folder.OpenMode.READ_ONLY);
            StoredMessage message = folder.getMessage(reference.getUid());
            if (message != null) {
                ((EditText) findViewById(R.id.to)).setText(message.getSender());
                ((EditText) findViewById(R.id.subject)).setText(getString(R.string.reply_subject_fmt, message.getSubject()));
            }
        }
        ((EditText) findViewById(R.id.message_content)).setText(getIntent().getStringExtra("EXTRA_BODY"));
    }
}
