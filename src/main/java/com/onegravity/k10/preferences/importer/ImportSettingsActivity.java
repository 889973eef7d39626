package com.onegravity.k10.preferences.importer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.onegravity.k10.K10Application;
import com.onegravity.k10.R;
import com.onegravity.k10.coreui.regular.FragmentCallback;
import com.onegravity.k10.coreui.regular.K10DialogActivity;
import com.onegravity.k10.preferences.importer.ImportSettingsData.ImportContents;
import com.onegravity.k10.preferences.importer.ImportSettingsData.ImportResults;
import com.onegravity.k10.util.UiUtils;

import java.io.File;

/**
 * The import settings wizard consists of 5 states:
 * 1. User picks a settings file to import: An "Open" file dialog is displayed (onPostResume)
 * 2. After a settings file has been picked the contents of the file is read/parsed (ReadSettingsFragment)
 * 3. After the file was read/parsed a contents selection dialog is presented to the user (PickSettingsFragment)
 * 4. Once the user has selected the settings to be imported the import procedure is started (ImportSettingsFragment)
 * 5. Once the import was finished a confirmation dialog is displayed (ConfirmationFragment)
 *
 */
public class ImportSettingsActivity extends K10DialogActivity implements FragmentCallback
{
	/**
	 * The settings source: mUri wins over mAssetFile wherever both are checked. When both are
	 * null, no file has been chosen yet and advance() opens a picker.
	 */
	private Uri mUri;
	private String mAssetFile;
	
	private ImportContents mImportContents;
	private ImportContents mImportContentsSelection;
	private ImportResults mImportResults;
	
	/**
	 * True while a picker is open, so repeated onPostResume calls don't start a second picker. It
	 * is saved under the key "mWaiting4File2BPicked", which must match in onCreate.
	 */
	private boolean mWaiting4FilePicked;
	private boolean mShowError = false;
	
	public static Intent newIntent(Context context, String assetFile) {
		Intent intent = new Intent(context, ImportSettingsActivity.class);
		intent.putExtra(EXTRA_ASSET, assetFile);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Every exit before the confirmation step reports RESULT_CANCELED to the caller.
		setResult(RESULT_CANCELED);
		
		// Restores the wizard so advance() resumes at the same step. The keys must match those
		// written in onSaveInstanceState.
		if (savedInstanceState != null) {
			mUri = savedInstanceState.getParcelable("mUri");
			mAssetFile = savedInstanceState.getString("mAssetFile");
			mImportContents = (ImportContents) savedInstanceState.getSerializable("mImportContents");
			mImportContentsSelection = (ImportContents) savedInstanceState.getSerializable("mImportContentsSelection");
			mImportResults = (ImportResults) savedInstanceState.getSerializable("mImportResults");
			mWaiting4FilePicked = savedInstanceState.getBoolean("mWaiting4File2BPicked");
			mShowError = savedInstanceState.getBoolean("mShowError");
		} else {
			// A null asset extra leaves both sources null, so the wizard starts with the file
			// picker.
			mAssetFile = getIntent().getStringExtra(EXTRA_ASSET);
		}
	}
	
	@Override
	public void onPostResume() {
		super.onPostResume();
		// The state machine is re-evaluated on every resume. This includes the return from the
		// picker, since onActivityResult runs before the activity resumes and has already set
		// mUri.
		advance();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("mUri", mUri);
		outState.putString("mAssetFile", mAssetFile);
		outState.putSerializable("mImportContents", mImportContents);
		outState.putSerializable("mImportContentsSelection", mImportContentsSelection);
		outState.putSerializable("mImportResults", mImportResults);
		outState.putBoolean("mWaiting4File2BPicked", mWaiting4FilePicked);
		outState.putBoolean("mShowError", mShowError);
	}
	
	/**
	 * State machine: Display the next dialog based on the what's 
	 * done and what needs to be done next (based on parameter values)
	 */
	private void advance() {
		// The order of these checks defines the step: the first field that is still null decides
		// which dialog is shown next.
		if (mShowError) {
			// an error dialog is being shown, nothing to do
		} else if (mUri == null && mAssetFile == null) {
			// 1. pick settings file to import
			if (!mWaiting4FilePicked) {
				// Set before launching so the picker is started only once per wait.
				mWaiting4FilePicked = true;
				
				boolean doAgain = true;
				
				// prefer the system's content picker, fall back to the file picker action
				if (K10Application.useSystemFilePicker()) {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.addCategory(Intent.CATEGORY_OPENABLE).setType("*/*").putExtra("org.openintents.extra.TITLE", getString(R.string.settings_import));
					if (K10Application.isIntentAvailable(intent)) {
						// Request code 34 means onActivityResult reads the picked content from
						// data.getData().
						startActivityForResult(Intent.createChooser(intent, getString(R.string.settings_import)), 34);
						doAgain = false;
					}
				}
				
				// This is reached when the system picker is disabled or no app handles
				// ACTION_GET_CONTENT. Request code 33 expects file paths in a string array extra.
				if (doAgain) {
					Intent intent = new Intent("org.openintents.action.PICK_FILE_K10");
					intent.addCategory(Intent.CATEGORY_DEFAULT).setType("file/*").putExtra("org.openintents.extra.TITLE", getString(R.string.settings_import)).putExtra("org.openintents.extra.THEME", K10Application.getAppTheme().name());
					startActivityForResult(intent, 33);
				}
			}
		} else if (mImportContents == null) {
			// 2. read contents of  settings file to import
			ReadSettingsFragment fragment = (mUri != null) ? new ReadSettingsFragment(mUri) : new ReadSettingsFragment(mAssetFile);
			showFragment(FRAGMENT_ID_02, fragment);
		} else if (mImportContentsSelection == null) {
			// 3. select the contents to be imported
			PickSettingsFragment fragment = PickSettingsFragment.newInstance(mImportContents);
			showFragment(FRAGMENT_ID_03, fragment);
		} else if (mImportResults == null) {
			// 4. import the settings
			ImportSettingsFragment fragment = (mUri != null) ? new ImportSettingsFragment(mImportContentsSelection, mUri) : new ImportSettingsFragment(mImportContentsSelection, mAssetFile);
			showFragment(FRAGMENT_ID_04, fragment);
		} else {
			// 5. display a success message
			int numAccounts = mImportResults.importedAccounts.size();
			String filename = (mUri != null) ? mUri.getLastPathSegment() : mAssetFile;
			if (numAccounts == 0) {
				UiUtils.showMessageDialog(this, FRAGMENT_ID_05, R.string.settings_import_success_header, R.string.settings_import_global_settings_success, filename);
			} else {
				ConfirmationFragment fragment = ConfirmationFragment.newInstance(mImportResults, filename);
				showFragment(FRAGMENT_ID_05, fragment);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 35 hands its result code straight to the caller and ends the wizard.
		if (requestCode == 35) {
			setResult(resultCode);
			finish();
		} else if (resultCode != RESULT_OK || data == null) {
			finish();
		} else {
			// If request 33 returns no path, mUri stays null and this flag is cleared, so the next
			// resume opens the picker again.
			mWaiting4FilePicked = false;
			if (requestCode == 33) {
				String[] importFiles = data.getStringArrayExtra("org.openintents.result.PICK_FILES_K10");
				String fileName = importFiles != null && importFiles.length > 0 ? importFiles[0] : null;
				if (fileName != null) {
					mUri = Uri.fromFile(new File(fileName));
				}
			} else if (requestCode == 34) {
				mUri = data.getData();
			}
		}
	}

	/**
	 * Called when a Fragment finishes its work
	 * @param fragment the Fragment
	 * @param result result transferred between the Fragments
	 * @param canceled was the Fragment canceled
	 * @return true if the Fragment was handled, false otherwise
	 */
	@Override
	public final boolean onFragmentResult(Fragment fragment, Object result, boolean canceled) {
		String fragmentID = fragment.getTag();
		// The finished fragment is removed first, so advance() can show the next step's fragment.
		removeFragment(fragmentID);
		
		boolean handled = false;
		// Once an error dialog is up, any fragment result, including its dismissal, ends the
		// activity. A cancel at any step does the same.
		if (mShowError || canceled) {
			finish();
		} else if (FRAGMENT_ID_02.equals(fragmentID)) {
			// A null result means the file could not be read. mShowError then stops advance() from
			// moving on.
			mImportContents = (ImportContents) result;
			/**
			 * After reading a settings file we do have some information about the contents.
			 * These details will be presented in the next dialog and the user can chose what to import
			 */
			if (mImportContents == null) {
				String filename = (mUri != null) ? mUri.getLastPathSegment() : mAssetFile;
				UiUtils.showMessageDialog(this, FRAGMENT_ID_02ERR, R.string.settings_import_failed_header, R.string.settings_import_failure, filename);
				mShowError = true;
			} else {
				advance();
			}
			handled = true;
		} else if (FRAGMENT_ID_03.equals(fragmentID)) {
			mImportContentsSelection = (ImportContents) result;
			/**
			 * The user has selected the settings to import. The next step is to actually import them
			 */
			if (mImportContentsSelection == null) {
				// A null selection ends the wizard without importing anything.
				finish();
			} else {
				advance();
			}
			handled = true;
		} else if (FRAGMENT_ID_04.equals(fragmentID)) {
			mImportResults = (ImportSettingsData.ImportResults) result;
			if (mImportResults == null) {
				String filename = (mUri != null) ? mUri.getLastPathSegment() : mAssetFile;
				UiUtils.showMessageDialog(this, FRAGMENT_ID_04ERR, R.string.settings_import_failed_header, R.string.settings_import_failure, filename);
				mShowError = true;
			} else {
				advance();
			}
			handled = true;
		} else if (FRAGMENT_ID_05.equals(fragmentID)) {
			// report success to the caller
			setResult(RESULT_OK);
			// When the activity is hosted inside a parent activity, the result is set on the
			// parent as well.
			if (getParent() == null) {
				setResult(RESULT_OK);
			} else {
				getParent().setResult(RESULT_OK);
			}
			finish();
			handled = true;
		} 

		return handled;
	}
	
	private static final String EXTRA_ASSET = "EXTRA_ASSET";
	
	private static final String FRAGMENT_ID_02 = "ID_02_READ_SETTINGS_FRAGMENT";
	private static final String FRAGMENT_ID_02ERR = "ID_02_READ_SETTINGS_ERROR_FRAGMENT";
	private static final String FRAGMENT_ID_03 = "ID_03_PICK_SETTINGS_FRAGMENT";
	private static final String FRAGMENT_ID_04 = "ID_04_IMPORT_SETTINGS_FRAGMENT";
	private static final String FRAGMENT_ID_04ERR = "ID_04_IMPORT_SETTINGS_ERROR_FRAGMENT";
	private static final String FRAGMENT_ID_05 = "ID_05_CONFIRMATION_FRAGMENT";
}
