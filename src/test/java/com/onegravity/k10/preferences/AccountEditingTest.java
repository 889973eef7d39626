/*
 * Drives the account screens through their views and menus: the setup screen's email and
 * description fields, the rich-text signature editor with its toolbar and link dialog, and the
 * per-folder settings screen. Tests create accounts through TestUtils or the setup screen. They
 * read the results back from AccountManager or the preferences, so the assertions check stored
 * state, not only what a screen shows.
 */
package com.onegravity.k10.preferences;

import static com.onegravity.k10.TestUtils.addAccount;
import static com.onegravity.k10.TestUtils.clickDialogButton;
import static com.onegravity.k10.TestUtils.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.EditText;

import com.onegravity.k10.Account;
import com.onegravity.k10.K10Application;
import com.onegravity.k10.R;
import com.onegravity.k10.TestUtils;
import com.onegravity.k10.coreui.rteditor.RTEditText;
import com.onegravity.k10.preferences.singlepane.AccountSettingsSignatureActivity;
import com.onegravity.k10.preferences.singlepane.FolderSettingsActivity;
import com.onegravity.k10.setup.AccountSetupBasicsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AccountEditingTest {

    /**
     * Types both fields and clicks next; the activity is returned whether or not that click
     * finished it.
     */
    private static Activity setup(String email, String description) {
        Activity activity = Robolectric.setupActivity(AccountSetupBasicsActivity.class);
        ((EditText) activity.findViewById(R.id.account_email)).setText(email);
        ((EditText) activity.findViewById(R.id.account_description)).setText(description);
        activity.findViewById(R.id.next).performClick();
        return activity;
    }

    @Test
    public void setupAddsAccountWithValidAddressOnly() {
        Activity activity = setup("new@example.com", "New");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The new description is read from the first stored account.
        assertEquals("New", AccountManager.getInstance().getAccounts().get(0).getDescription());

        // An empty address and a malformed one both get the same field error, and the screen stays
        // open.
        for (String address : new String[] {"", "not an address"}) {
            activity = setup(address, "Other");
            assertFalse(activity.isFinishing());
            assertEquals("Enter a valid e-mail address", ((EditText) activity.findViewById(R.id.account_email)).getError().toString());
        }
        activity.onBackPressed();
        // Leaving with back reports cancel.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // Still one account, so the rejected attempts did not add any.
        assertEquals(1, AccountManager.getInstance().getAccounts().size());
    }

    private static ActivityController<AccountSettingsSignatureActivity> editSignature(Account account) {
        // The editor finds its account by the uuid in EXTRA_ACCOUNT.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountSettingsSignatureActivity.class).putExtra("EXTRA_ACCOUNT", account.getUuid());
        return Robolectric.buildActivity(AccountSettingsSignatureActivity.class, intent).setup();
    }

    @Test
    public void signatureEditorSavesBoldAndLink() {
        Account account = addAccount("a@example.com", "Work");
        account.setSignature("<i>Kind</i> regards");
        // Saved before the editor opens, so the editor loads this markup.
        account.save();
        AccountSettingsSignatureActivity activity = editSignature(account).get();
        assertEquals("Work", activity.getSupportActionBar().getTitle());
        RTEditText editor = (RTEditText) activity.findViewById(R.id.signature);
        // The editor shows plain text, while its rich text keeps the italic tag.
        assertEquals("Kind regards", editor.getText().toString());
        assertTrue(editor.getRichText().contains("<i>Kind</i>"));

        // Selects "Kind" (0 to 4); Italic on text that is already italic removes the italic, and
        // Bold adds bold.
        editor.setSelection(0, 4);
        clickToolbar(activity, "Italic");
        clickToolbar(activity, "Bold");
        // 5 to 12 selects "regards", the 7 characters after the space.
        editor.setSelection(5, 12);
        clickToolbar(activity, "Link");
        // The link dialog is shown by posted work, so the looper is drained before it is read.
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("https://example.com/");
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        TestUtils.selectMenuItem(activity, R.id.save);

        // Read back through AccountManager, so this checks what was saved, not what the editor
        // holds.
        String saved = AccountManager.getAccount(account.getUuid()).getSignature();
        assertTrue(saved, saved.contains("<b>Kind</b>") && !saved.contains("<i>"));
        assertTrue(saved, saved.contains("<a href=\"https://example.com/\">regards</a>"));
        assertTrue(activity.isFinishing());
    }

    private static void clickToolbar(Activity activity, String text) {
        ArrayList<View> buttons = new ArrayList<View>();
        // Collects toolbar views whose text matches; the first is clicked, and an empty result
        // throws.
        activity.findViewById(R.id.rt_toolbar).findViewsWithText(buttons, text, View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
    }

    @Test
    public void signatureCancelKeepsAndBackSaves() {
        Account account = addAccount("a@example.com", "Work");
        AccountSettingsSignatureActivity activity = editSignature(account).get();
        ((RTEditText) activity.findViewById(R.id.signature)).setRichText("<b>Bye</b>");
        TestUtils.selectMenuItem(activity, R.id.cancel);
        // Cancel throws the edit away, so a new account's signature stays the empty string.
        assertEquals("", AccountManager.getAccount(account.getUuid()).getSignature());

        activity = editSignature(account).get();
        ((RTEditText) activity.findViewById(R.id.signature)).setRichText("<b>Bye</b>");
        activity.onBackPressed();
        // Back, unlike cancel, saves the edit.
        assertTrue(AccountManager.getAccount(account.getUuid()).getSignature().contains("<b>Bye</b>"));
    }

    @Test
    public void signatureEditorClosesForUnknownAccount() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountSettingsSignatureActivity.class).putExtra("EXTRA_ACCOUNT", "unknown");
        // An unknown account uuid makes the editor finish during setup.
        assertTrue(Robolectric.buildActivity(AccountSettingsSignatureActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void folderSettingsPersistPerFolderWithoutMenu() {
        Account account = addAccount("a@example.com", "Work");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FolderSettingsActivity.class)
                .putExtra("EXTRA_ACCOUNT", account.getUuid()).putExtra("EXTRA_FOLDER", "INBOX");
        FolderSettingsActivity activity = Robolectric.buildActivity(FolderSettingsActivity.class, intent).setup().get();
        // The settings fragment is attached by posted work, so the looper is drained before it is
        // looked up.
        idle();
        assertEquals("INBOX", activity.getActionBar().getTitle());
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        ((CheckBoxPreference) fragment.getPreferenceScreen().getPreference(0)).setChecked(true);
        assertTrue(K10Application.getPrefs().getBoolean(account.getUuid() + ".INBOX.topGroup", false));
        // Only INBOX is written; no key appears for other folders.
        assertFalse(K10Application.getPrefs().contains(account.getUuid() + ".Sent.topGroup"));
        // This screen adds no menu items, not even help.
        assertFalse(TestUtils.optionsMenu(activity).hasVisibleItems());
        assertNull(TestUtils.optionsMenu(activity).findItem(R.id.action_item_help));
    }
}
