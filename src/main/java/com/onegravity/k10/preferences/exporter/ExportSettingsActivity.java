package com.onegravity.k10.preferences.exporter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.onegravity.k10.Account;
import com.onegravity.k10.R;
import com.onegravity.k10.coreui.regular.FragmentCallback;
import com.onegravity.k10.coreui.regular.K10Activity;
import com.onegravity.k10.preferences.AccountManager;
import com.onegravity.k10.util.FileChooser;
import com.onegravity.k10.util.UiUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Manages the settings export process.
 * 
 * First the user is prompted for the export location, then the settings (the global settings
 * and/or the settings of the given account) are exported and finally a confirmation or an
 * error message is shown.
 * 
 * If the user cancels the export at any point the activity is closed 
 * and the result set to canceled.
 */
public class ExportSettingsActivity extends K10Activity implements FragmentCallback {

	/**
	 * These tags tell onFragmentResult() which step a dialog result belongs to.
	 */
	private static final String 
		ID_01_EXPORT_SETTINGS_FRAGMENT = "ID_01_EXPORT_SETTINGS_FRAGMENT", 
		ID_01_EXPORT_SETTINGS_ERROR_FRAGMENT = "ID_01_EXPORT_SETTINGS_ERROR_FRAGMENT", 
		ID_02_CONFIRMATION_FRAGMENT = "ID_02_CONFIRMATION_FRAGMENT";
	

	// temporary members for the ongoing export process 
	private Account exportAccount;
	private boolean exportGlobals;
	private String exportPath;
	private String exportFileName;
	private boolean showError = false;
	
	/**
	 * Only the global settings are exported, because no account extra is set.
	 */
	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, ExportSettingsActivity.class);
		intent.putExtra("EXTRA_EXPORT_GLOBALS", true);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState == null) {
			Intent intent = getIntent();
			String accountUuid = intent.getStringExtra("EXTRA_EXPORT_ACCOUNT");
			if (accountUuid != null) {
				exportAccount = AccountManager.getAccount(accountUuid); 
			}
			// A missing extra defaults to exporting the global settings.
			exportGlobals = intent.getBooleanExtra("EXTRA_EXPORT_GLOBALS", true);
		} else {
			exportAccount = UiUtils.getAccount(savedInstanceState, "EXTRA_EXPORT_ACCOUNT");
			exportGlobals = savedInstanceState.getBoolean("EXTRA_EXPORT_GLOBALS");
			exportPath = savedInstanceState.getString("mPath");
			exportFileName = savedInstanceState.getString("mFileName");
			showError = savedInstanceState.getBoolean("mShowError");
		}

		// The result stays cancelled unless the confirmation dialog is acknowledged.
		setResult(RESULT_CANCELED);
	}

	@Override
	public void onPostResume() {
		super.onPostResume();
		// Each resume advances the step. onActivityResult() runs before resume, so a chosen path
		// leads straight to the export.
		if (!isFinishing()) {
			showNextStep();
		}
	}

	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        UiUtils.putAccount(outState, exportAccount, "EXTRA_EXPORT_ACCOUNT");
        outState.putBoolean("EXTRA_EXPORT_GLOBALS", exportGlobals);
        if (exportPath != null) {
            outState.putString("mPath", exportPath);
        }
        if (exportFileName != null) {
            outState.putString("mFileName", exportFileName);
        }
        outState.putBoolean("mShowError", showError);
    }
	
	/**
	 * Showing the next step of the export. The method is called in onPostResume() and 
	 * after a step finished:
	 *   - export path selection
	 *   - export
	 *   - confirmation
	 */
	private void showNextStep() {
        // After a failure no further step is shown; the error dialog is already up.
        if (showError) {
        	return;
        } 
        
        // The steps run in fixed order: choose path, export (sets exportFileName), confirm.
        if (exportPath == null) {
            // request code 36: export path selection
            FileChooser.start(this, null, 36);
        } else if (exportFileName == null) {
    		// A null set exports no account settings.
    		Set<String> accountUuids = null;
            if (exportAccount != null) {
                accountUuids = new HashSet<String>();
                accountUuids.add(exportAccount.getUuid());
            }
            showFragment(ID_01_EXPORT_SETTINGS_FRAGMENT, new ExportSettingsFragment(exportGlobals, accountUuids, exportPath));
        } else if (exportFileName != null) {
            UiUtils.showFormattedMessageDialog(this, 
            		ID_02_CONFIRMATION_FRAGMENT, 
            		R.string.settings_export_success_header, 
            		R.string.settings_export_success, 
            		exportFileName);
        }
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 36) {
        	// export file selection
            Uri uri = data != null ? data.getData() : null;
            if (resultCode == RESULT_OK && uri != null) {
            	exportPath = uri.getPath();
            } else {
            	// A cancelled or empty selection ends the whole export.
            	setResult(RESULT_CANCELED);
            	finish();
            }
        }
	}
	
	/**
	 * Process the result of a previous fragment and show the next step.
	 * Called when the user pressed the positive or the negative button in a dialog.
	 * 
	 * @param fragment
	 *            this is the fragment we got the result from
	 * @param result
	 *            the result from the fragment
	 * @param canceled
	 * 			  the action performed by this fragment was canceled
	 * @return true if the result was processed false otherwise.
	 */
	@Override
	public final boolean onFragmentResult(Fragment fragment, Object result, boolean canceled) {
        boolean handled = true;

		String tag = fragment.getTag();
		// The fragment is removed before branching, so every outcome starts from a cleared dialog.
		removeFragment(tag);
		
        // Cancelling or dismissing the error dialog ends the export with the cancelled result.
        if (canceled || showError) {
        	removeFragment(tag);
        	finish();
        	handled = false;
        } else if (ID_01_EXPORT_SETTINGS_FRAGMENT.equals(tag)) {
        	// The export fragment returns the written file name; null signals failure.
        	this.exportFileName = (String) result;
        	if (exportFileName == null) {
	            UiUtils.showMessageDialog(this, 
	            		ID_01_EXPORT_SETTINGS_ERROR_FRAGMENT, 
	            		R.string.settings_export_failed_header, 
	            		R.string.settings_export_failure);
	            showError = true;
        	}
            // After a failure this returns at once because showError is set; otherwise it shows
            // the confirmation.
            showNextStep();
        } else if (ID_02_CONFIRMATION_FRAGMENT.equals(tag)) {
        	// Only an acknowledged confirmation reports RESULT_OK to the caller.
        	setResult(RESULT_OK);
        	finish();
        } else {
        	handled = false;
        }
        
        return handled;
	}

}
