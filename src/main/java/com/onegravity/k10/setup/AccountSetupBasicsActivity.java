package com.onegravity.k10.setup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import com.onegravity.k10.R;
import com.onegravity.k10.coreui.regular.K10Activity;
import com.onegravity.k10.preferences.AccountManager;

/**
 * Adds an account from its e-mail address and description. The result is RESULT_OK once the account
 * was created.
 */
public class AccountSetupBasicsActivity extends K10Activity implements View.OnClickListener {

    /**
     * @param manualSetup whether the user asked to set the servers up by hand; no server
     *                    setup exists here, so both ways end on this screen
     */
    public static Intent createIntent(Context context, boolean manualSetup) {
        return new Intent(context, AccountSetupBasicsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.account_setup_basics);
        findViewById(R.id.next).setOnClickListener(this);
        setResult(RESULT_CANCELED);
    }

    @Override
    public void onClick(View view) {
        EditText emailView = (EditText) findViewById(R.id.account_email);
        String email = emailView.getText().toString().trim();
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailView.setError(getString(R.string.account_setup_invalid_email));
            return;
        }
        String description = ((EditText) findViewById(R.id.account_description)).getText().toString().trim();
        AccountManager.getInstance().createAccount(email, description);
        setResult(RESULT_OK);
        finish();
    }
}
