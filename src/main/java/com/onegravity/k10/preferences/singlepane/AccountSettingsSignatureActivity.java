/*
 * Lets the user edit an account's signature in a rich-text editor and decide whether the edit is
 * kept. onCreate looks up the account from the "EXTRA_ACCOUNT" UUID, loads its signature into the
 * editor, and hands the editor and toolbar to an RTEditorController. Choosing Save or pressing
 * Back writes the signature to the account and sets saveChanges, while Cancel clears it. The
 * controller receives that flag in onDestroy. Activity and fragment results go to the controller
 * first and reach the superclass only when it does not consume them.
 */
package com.onegravity.k10.preferences.singlepane;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.onegravity.k10.Account;
import com.onegravity.k10.R;
import com.onegravity.k10.coreui.regular.K10Activity;
import com.onegravity.k10.coreui.rteditor.RTEditText;
import com.onegravity.k10.coreui.rteditor.RTEditorController;
import com.onegravity.k10.coreui.rteditor.RTToolbar;
import com.onegravity.k10.preferences.AccountManager;

public class AccountSettingsSignatureActivity extends K10Activity {
    private RTEditorController editorHelper;
    private String accountUuid;

    private boolean saveChanges;
    private RTEditText signatureEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.edit_signature);

        // Reads the UUID under the same key that onSaveInstanceState writes, so a recreated
        // activity reopens the same account instead of relying on the intent.
        if (savedInstanceState != null) {
            accountUuid = savedInstanceState.getString("EXTRA_ACCOUNT");
        } else {
            accountUuid = getIntent().getStringExtra("EXTRA_ACCOUNT");
        }
        Account account = AccountManager.getAccount(accountUuid);
        // An unknown or null UUID ends the activity before any views are wired, leaving
        // editorHelper null; that is why onDestroy, onSaveInstanceState and both result handlers
        // check it for null.
        if (account == null) {
            finish();
            return;
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(account.getDescription());
        actionBar.setSubtitle(account.getIdentity(0).getEmail());

        signatureEditor = (RTEditText) findViewById(R.id.signature);
        signatureEditor.setRichText(account.getSignature());

        ViewGroup parent = (ViewGroup) findViewById(R.id.rt_toolbar_container);
        RTToolbar toolbar = (RTToolbar) findViewById(R.id.rt_toolbar);
        // The saved state is passed on so the controller can restore what it stored in its own
        // onSaveInstanceState call.
        editorHelper = new RTEditorController(this, account, true, true, savedInstanceState);
        editorHelper.registerEditor(signatureEditor);
        editorHelper.registerToolbar(parent, toolbar);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (editorHelper != null) {
            // saveChanges is true only after saveSignature has run, so Cancel or any other exit
            // reports the edit as not committed.
            editorHelper.onDestroy(saveChanges);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (accountUuid != null) {
            outState.putString("EXTRA_ACCOUNT", accountUuid);
        }
        if (editorHelper != null) {
            editorHelper.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The controller gets the first chance at the result; the superclass only sees results the
        // controller did not handle.
        boolean success = editorHelper != null && editorHelper.onActivityResult(requestCode, resultCode, data);
        if (!success) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final boolean onFragmentResult(final Fragment fragment, final Object result, final boolean canceled) {
        boolean canHandleResult = editorHelper != null && editorHelper.onFragmentResult(fragment, result, canceled);
        // Same as canHandleResult || super.onFragmentResult(...): true if the controller handled
        // the result, otherwise whatever the superclass returns.
        return !canHandleResult && super.onFragmentResult(fragment, result, canceled) || canHandleResult;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);

        getSupportMenuInflater().inflate(R.menu.edit_signature, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled = true;

        int itemId = item.getItemId();

        if (itemId == R.id.save) {
            saveSignature();
            finish();
        } else if (itemId == R.id.cancel) {
            saveChanges = false;
            finish();
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onBackPressed() {
        // Back commits the edit rather than discarding it, so only the Cancel item leaves the
        // stored signature unchanged.
        saveSignature();
        super.onBackPressed();
    }

    private void saveSignature() {
        // Fetches the account again by UUID and persists the editor's rich text through save()
        // before marking the change as kept.
        Account account = AccountManager.getAccount(accountUuid);
        account.setSignature(signatureEditor.getRichText());
        account.save();
        saveChanges = true;
    }

}
