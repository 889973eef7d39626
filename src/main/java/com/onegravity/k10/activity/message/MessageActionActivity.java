/*
 * Builds intents that ask for an action on a list of message references, and carries out that
 * action when the activity receives one. The actions are delete, mark as read, reply, and an
 * account refresh. Lists of up to 50 references travel as a serializable extra. Longer lists are
 * parked in a static map under a random key, and processIntent removes them from it. processIntent
 * runs from both onCreate and onNewIntent. It turns references into stored message ids with
 * toMessageIds, dispatches on the action, refreshes the account, and then finishes unless a delete
 * confirmation dialog is open. Only subclasses marked UiCapableAction may show that dialog.
 */
package com.onegravity.k10.activity.message;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.mail.core.command.Command;
import com.mail.core.controller.MessageController;
import com.mail.core.dialog.DialogBuilder;
import com.mail.core.message.Flag;
import com.mail.core.message.Folder;
import com.mail.core.storage.MessageFolder;
import com.mail.core.storage.StoredMessage;
import com.mail.core.store.StoreProvider;
import com.onegravity.k10.Account;
import com.onegravity.k10.K10Application;
import com.onegravity.k10.R;
import com.onegravity.k10.activity.message.compose.MessageComposeActivity;
import com.onegravity.k10.preferences.AccountManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MessageActionActivity extends SherlockFragmentActivity
{
  // Message lists too large for an intent extra, keyed by a random number
  private static final Map<Long, List<MessageReference>> pendingMessageRefs = new HashMap<Long, List<MessageReference>>();

  /**
   * processIntent handles this action only by refreshing the account whose UUID is in the extra.
   * No messages are touched.
   */
  public static Intent createDeleteAccountIntent(Context context, Account account)
  {
    return new Intent(context, MessageActionActivity.class).setAction("ACTION_DELETE_INTENT").putExtra("EXTRA_ACCOUNT", account.getUuid()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
  }

  /**
   * With withUi true the intent targets MessageActionWithUIActivity, which implements
   * UiCapableAction and so may ask before deleting.
   */
  public static Intent createDeleteIntent(Context context, List<MessageReference> messageRefs, boolean withUi)
  {
    return createActionIntent("ACTION_DELETE", context, messageRefs, withUi);
  }

  public static Intent createMarkAsReadIntent(Context context, List<MessageReference> messageRefs)
  {
    return createActionIntent("ACTION_MARK_AS_READ", context, messageRefs, false);
  }

  public static Intent createReplyIntent(Context context, List<MessageReference> messageRefs)
  {
    return createActionIntent("ACTION_REPLY", context, messageRefs, false);
  }

  /**
   * FLAG_ACTIVITY_NEW_TASK lets the intent be started from a context that is not an activity.
   */
  private static Intent createActionIntent(String action, Context context, List<MessageReference> messageRefs, boolean withUi)
  {
    Intent intent = new Intent(context, withUi ? MessageActionWithUIActivity.class : MessageActionActivity.class).setAction(action).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // For example, 50 references are put inline, while 51 go through the map and only the key is
    // put in the intent.
    if (messageRefs.size() <= 50)
    {
      intent.putExtra("EXTRA_MSG_REFS", (Serializable)messageRefs);
    }
    else
    {
      // The key is a non-negative long. The list stays in the static map until processIntent
      // removes it with this key.
      long key = Math.round(Long.MAX_VALUE * Math.random());
      pendingMessageRefs.put(key, messageRefs);
      intent.putExtra("EXTRA_MSG_REFS_KEY", key);
    }
    return intent;
  }

  @Override
  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    // processIntent reads getIntent, so the new intent must be stored first or the old one would
    // be processed again.
    setIntent(intent);
    processIntent();
  }

  @Override
  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    processIntent();
  }

  private void processIntent()
  {
    // True means finish at the end. Only the confirmation dialog clears it, and then the
    // dialog's buttons call finish.
    boolean finishAtEnd = true;
    Intent intent = getIntent();
    String action = intent.getAction();
    if (action != null)
    {
      if (action.equals("ACTION_DELETE_INTENT"))
      {
        String accountUuid = intent.getStringExtra("EXTRA_ACCOUNT");
        MessageController.refreshAccount(accountUuid == null ? null : AccountManager.getAccount(accountUuid));
      }
      else
      {
        // The list stays empty when there are no extras. If the key is not in the map, remove
        // returns null, and the check below handles both cases.
        List<MessageReference> messageRefs = Collections.emptyList();
        Bundle extras = intent.getExtras();
        if ((extras != null) && (extras.containsKey("EXTRA_MSG_REFS")))
        {
          messageRefs = (List<MessageReference>)extras.getSerializable("EXTRA_MSG_REFS");
        }
        else if ((extras != null) && (extras.containsKey("EXTRA_MSG_REFS_KEY")))
        {
          long key = extras.getLong("EXTRA_MSG_REFS_KEY", -1L);
          // Removing instead of getting frees the list after one use, so a second delivery of the
          // same key finds nothing.
          messageRefs = pendingMessageRefs.remove(key);
        }
        if ((messageRefs != null) && (messageRefs.size() > 0))
        {
          // The account comes from the first reference only, and all ids are grouped under it.
          final Account account = messageRefs.get(0).getAccount();
          // The result is null if any lookup threw. It can be shorter than the reference list,
          // because messages not found are skipped.
          final List<Long> messageIds = toMessageIds(messageRefs);
          if ((messageIds != null) && (messageIds.size() > 0))
          {
            Map<Account, List<Long>> messageIdsByAccount = new HashMap<Account, List<Long>>();
            messageIdsByAccount.put(account, messageIds);
            if (action.equals("ACTION_DELETE"))
            {
              // A single id, or confirmation turned off in settings, deletes at once. Three ids
              // with confirmation on go to the dialog.
              if ((messageIds.size() == 1) || (!K10Application.confirmDelete()))
              {
                boolean permanent = K10Application.deletePermanently();
                MessageController.deleteMessages(MessageController.instance, account, messageIds, permanent, Command.Priority.BACKGROUND_LOW);
                finishAtEnd = true;
              }
              else if (this instanceof MessageActionActivity.UiCapableAction)
              {
                int count = messageIds.size();
                // The count is passed as the format argument of the chosen string.
                String message = getString(count == 1 ? R.string.dialog_confirm_delete_message : R.string.dialog_confirm_delete_messages, count);
                // The dialog cannot be cancelled with back or by touching outside it, so only its
                // two buttons close it, and both finish the activity.
                Dialog dialog = new DialogBuilder(this).withTitle(R.string.dialog_confirm_delete_title).withMessage(message).setCancelable(false).setPositiveButton(R.string.okay_action, new DialogInterface.OnClickListener()
                {
                  @Override
                  public final void onClick(DialogInterface dialogInterface, int which)
                  {
                    boolean permanent = K10Application.deletePermanently();
                    MessageController.deleteMessages(MessageController.instance, account, messageIds, permanent, Command.Priority.BACKGROUND_LOW);
                    // A failure while dismissing is ignored, so finish still runs.
                    try
                    {
                      dialogInterface.dismiss();
                    }
                    catch (Exception exception)
                    {
                    }
                    MessageActionActivity.this.finish();
                  }
                }).setNegativeButton(R.string.cancel_action, new DialogInterface.OnClickListener()
                {
                  @Override
                  public final void onClick(DialogInterface dialogInterface, int which)
                  {
                    try
                    {
                      dialogInterface.dismiss();
                    }
                    catch (Exception exception)
                    {
                    }
                    MessageActionActivity.this.finish();
                  }
                }).create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                // Keeps the activity alive behind the dialog until a button is pressed.
                finishAtEnd = false;
              }
              else
              {
                // In an activity without UiCapableAction, a multi-message delete that needs
                // confirmation deletes nothing and just finishes.
                finishAtEnd = true;
              }
            }
            else if (action.equals("ACTION_MARK_AS_READ"))
            {
              MessageController.setFlag(MessageController.instance, messageIdsByAccount, Flag.SEEN, true);
              finishAtEnd = true;
            }
            else
            {
              // Reply acts only when there is exactly one reference: it marks that message seen,
              // then opens the compose screen. Any other action falls through with no effect.
              if ((action.equals("ACTION_REPLY")) && (messageRefs != null) && (messageRefs.size() == 1))
              {
                MessageController.setFlag(MessageController.instance, messageIdsByAccount, Flag.SEEN, true);
                startActivity(MessageComposeActivity.createReplyIntent(this, messageRefs.get(0), false, null));
              }
              finishAtEnd = true;
            }
          }
          else
          {
            finishAtEnd = true;
          }
          // Runs after every action on a non-empty list, even while the confirmation dialog is
          // still waiting.
          MessageController.refreshAccount(account);
        }
      }
    }
    if (finishAtEnd)
      finish();
  }

  /**
   * For each reference, opens its folder read-write in the account's store, looks the message up
   * by UID, and collects its stored id.
   */
  private static List<Long> toMessageIds(List<MessageReference> messageRefs)
  {
    List<Long> messageIds;
    try
    {
      messageIds = new ArrayList<Long>();
      Iterator<MessageReference> iterator = messageRefs.iterator();
      while (iterator.hasNext())
      {
        MessageReference reference = iterator.next();
        MessageFolder folder = MessageFolder.getFolder(StoreProvider.getStore(reference.getAccount()), reference.getFolderName(), true);
        folder.open(Folder.OpenMode.READ_WRITE);
        StoredMessage message = folder.getMessage(reference.getUid());
        if (message != null)
          messageIds.add(message.getId());
      }
      return messageIds;
    }
    catch (Exception exception)
    {
      // Any exception throws away the ids collected so far. The caller then treats the null result
      // as nothing to do and finishes.
      messageIds = null;
    }
    return messageIds;
  }

  // Marks activities that may ask for confirmation before deleting
  public interface UiCapableAction
  {
  }
}
