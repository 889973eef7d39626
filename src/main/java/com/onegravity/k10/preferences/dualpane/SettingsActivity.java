package com.onegravity.k10.preferences.dualpane;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.common.core.event.AccountSelectedEvent;
import com.common.core.event.ExitEvent;
import com.common.core.event.MessageEvent;
import com.common.core.event.SettingsFragmentEvent;
import com.common.core.eventbus.AppEventBus;
import com.common.core.account.AccountDeleter;
import com.common.core.account.DeleteCallback;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.onegravity.k10.Account;
import com.onegravity.k10.Identity;
import com.onegravity.k10.R;
import com.onegravity.k10.activity.DualPaneActivity;
import com.onegravity.k10.coreui.settings.FragmentRemovedCallback;
import com.onegravity.k10.coreui.settings.K10DualPaneActivity;
import com.onegravity.k10.coreui.view.spinner.SpinnerItem;
import com.onegravity.k10.coreui.view.spinner.SpinnerItems;
import com.onegravity.k10.preferences.AccountManager;
import com.onegravity.k10.preferences.exporter.ExportSettingsActivity;
import com.onegravity.k10.preferences.importer.ImportSettingsActivity;
import com.onegravity.k10.setup.AccountSetupBasicsActivity;
import com.onegravity.k10.util.AppLog;
import com.onegravity.k10.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Dual pane settings Activity.
 * 
 * First fragment: account selection.
 * 
 * Second fragment: the settings of the selected account or, if no account is selected, the global settings.
 * 
 * The options menu offers importing/exporting settings, adding a new account and deleting the selected account.
 * After settings were imported, an account was added or an account was deleted the Activity is restarted.
 */
@TargetApi(11)
public class SettingsActivity extends K10DualPaneActivity implements FragmentRemovedCallback { 

    /**
     * The delete dialog tag is derived from the class name; onFragmentRemoved() deletes an account
     * only for a dialog carrying exactly this tag.
     */
    private static final String SETTINGS_ACTIVITY_NAME = SettingsActivity.class.getCanonicalName(); 
    private static final String ACCOUNT_DELETE_DIALOG_TAG = SETTINGS_ACTIVITY_NAME + "_01";
    
	// member variable for previously stored data that we might need to restore 
    private String accountUuid;
    /**
     * Only accountUuid and settingsFragmentClass are written in onSaveInstanceState(); the other
     * fields are rebuilt after recreation.
     */
    private transient List<Account> accounts;
    private transient List<Account> knownAccounts;
    private transient String settingsFragmentClass;
    private transient boolean discardPending = false;

    
    /**
     * REORDER_TO_FRONT brings a running instance forward, so onNewIntent() may run instead of
     * onCreate(). A null account opens the global settings.
     */
    public static Intent createIntent(final Context activity, final Account account) {
        Intent intent = new Intent(activity, SettingsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (account != null) {
            intent.putExtra("EXTRA_ACCOUNT", account.getUuid());
        }
        return intent;
    }

    @Override
    public void onNewIntent(final Intent intent) {
    	// The new intent is set and the state reset from it before super runs, so that accountUuid
    	// and settingsFragmentClass are set before the superclass code builds fragments from them.
    	setIntent(intent);
    	restoreState(null);
        super.onNewIntent(intent);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
    	// Fields are restored before super.onCreate() for the same reason as in onNewIntent().
    	restoreState(savedInstanceState);
    	super.onCreate(savedInstanceState);
    }
    
	private void restoreState(final Bundle savedInstanceState) {
        // default result code
        setResult(RESULT_OK);

        // get the account from the intent or from the saved state
        if (savedInstanceState == null) {
       		// Without an account extra the second pane shows the global settings; with one it
       		// shows that account's details.
       		accountUuid = getIntent().getStringExtra("EXTRA_ACCOUNT");
       		settingsFragmentClass = accountUuid == null ? GlobalSettingsFragment.class.getCanonicalName() : AccountDetailSettingsFragment.class.getCanonicalName();
        } else {
            accountUuid = savedInstanceState.getString("mAccountUuid");
            settingsFragmentClass = savedInstanceState.getString("mSettingsFragment");
        }
        
        // knownAccounts only gates the visibility of the delete menu item.
        knownAccounts = AccountManager.getInstance().getAccounts();
	}
    
     
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null values are not stored. getString() then returns null on restore, which means no
        // account is selected.
        if (accountUuid != null) {
            outState.putString("mAccountUuid", accountUuid);
        }
        if (settingsFragmentClass != null) {
            outState.putString("mSettingsFragment", settingsFragmentClass);
        }
    }

    
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
        // Request codes 30 and 31 match the startActivityForResult() calls in
        // onOptionsItemSelected().
        UiUtils.updateActivity(this);        
        
        // 30: import settings, 31: add a new account
        if (resultCode == RESULT_OK && (requestCode == 30 || requestCode == 31)) {
            // User imported/added a new setting profile: refresh the whole activity
            Intent intent = new Intent(getIntent());
            // The copied intent keeps EXTRA_ACCOUNT, so the restarted activity selects the same
            // account.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            // reload the accounts
        	AccountManager.getInstance().reloadAccounts(true);
        }
    }

    /**
     * Called when a dialog fragment was removed.
     * If the account delete dialog was confirmed the account is deleted. 
     */
    @Override
    public final boolean onFragmentRemoved(final Fragment dlg, final boolean cancelled) {
    	String tag = dlg.getTag();

        // The dialog fragment is removed whether it was confirmed or cancelled.
        Fragment fragment = getFragmentManager().findFragmentByTag(tag);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.remove(fragment);
        transaction.commit();

        boolean removed = false;
        // A cancelled dialog, or one with another tag, leaves removed false.
        if (cancelled || !ACCOUNT_DELETE_DIALOG_TAG.equals(tag)) {
        	// action could be canceled or another dialog not showing here was removed
        } else {
            removed = true;
            // get the account
            Account account = AccountManager.getAccount(accountUuid);

            // delete the account
            AccountDeleter.delete(this, account, new DeleteCallback() {
                @Override
                public void onDeleteFinished(final Account account, final boolean cancelled) {
                    // account deleted: restart this activity (the previous account
                    // does not exist any more)
                    if (!cancelled) {
                		// A null account restarts on the global settings, because the deleted
                		// account's UUID no longer resolves.
                		Intent intent = createIntent(SettingsActivity.this, null);
                		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                		startActivity(intent);
                		finish();
                    }
                }
            });               
        }

        // Returns true only when a deletion was started.
        return removed;  
    }
    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        actionBarSherlock.getMenuInflater().inflate(R.menu.settings_activity, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Delete is offered only while an account, not the global settings, is selected.
        boolean enableDeleteAccount = accountUuid != null && knownAccounts != null;
        menu.findItem(R.id.delete_account).setVisible(enableDeleteAccount);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.import_settings) {
            // import
            startActivityForResult(ImportSettingsActivity.newIntent(SettingsActivity.this, null), 30);
        } else if (itemId == R.id.export_settings) {
            startActivity(ExportSettingsActivity.createIntent(this));
        } else if (itemId == R.id.add_new_account) {
            startActivityForResult(AccountSetupBasicsActivity.createIntent(this, false), 31);
        } else if (itemId == R.id.delete_account) {
            Account account = AccountManager.getAccount(accountUuid);
            UiUtils.showFormattedMessageDialog(this, 
            		ACCOUNT_DELETE_DIALOG_TAG, 
            		R.string.account_delete_dlg_title, 
            		R.string.account_delete_dlg_instructions_fmt, 
            		account.getDescription());
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Fills the spinner with the global settings entry and all known accounts and selects the current account.
     */
	@Override
	protected final boolean populateSpinner(final SpinnerItems spinnerItems) {
        List<SpinnerItem> items = new ArrayList<SpinnerItem>();
        
        // the global settings option
        items.add(new SpinnerItem(null, false, getString(R.string.global_settings_action), null, false));
        
        // see if there is an account specified
        Account selectedAccount = AccountManager.getAccount(accountUuid);
        
        if (selectedAccount == null) {
            spinnerItems.setSelection(0);
        }
        
        // list with all known accounts
        accounts = AccountManager.getInstance().getAccounts();
        // Account positions start at 1 because the global entry takes 0. For example, the third
        // account in the list sits at position 3.
        int position = 1;
        for (Account account : accounts) {
            items.add(new SpinnerItem(account, false, null, null, false));
            if (selectedAccount != null && account.equals(selectedAccount)) {
                spinnerItems.setSelection(position);
            }
            position++;
        }

        spinnerItems.setItems(items);

        // Refreshes the delete item's visibility for the selection just set.
        invalidateOptionsMenu();
        
		return true;
	}

    /**
     * Called from a menu selection in the spinner, show the selected settings
     */
	@Override
	protected final void onSpinnerItemSelected(final SpinnerItem item) {
        Identity identity = item.getIdentity();
        // Any identity that is not an account falls back to the global settings.
        Account account = identity != null && identity.isAccount() ? ((Account)identity) : null;

		AccountSettingsFragment fragment = (AccountSettingsFragment) getFirstFragment();
        fragment.selectAccount(account);
        invalidateOptionsMenu();		
	}
	
    
	@Override
	public void onBackPressed() {
        // While a non-empty message is shown, back re-posts the current selection instead of
        // leaving. That rebuilds the second pane and clears discardPending.
        if (discardPending) {
            Account account = AccountManager.getAccount(this.accountUuid);
            AppEventBus.getInstance().post(new AccountSelectedEvent(account));          
        } else {
            super.onBackPressed();
        }
	}
	
	// --- Subscribed Event buses ---

	// an account (or none for the global settings) was selected
    public void onEvent(final AccountSelectedEvent event) {
    	Account account = event.getAccount();
        // A null account selects the global settings. Both fields are set before
        // createSecondFragment() reads them.
        accountUuid = account != null
                ? account.getUuid()
                : null;

        settingsFragmentClass = account != null
        		? AccountDetailSettingsFragment.class.getCanonicalName()
        		: GlobalSettingsFragment.class.getCanonicalName();
        
    	invalidateOptionsMenu();

        Fragment secondFragment = createSecondFragment();
        replaceFragment(R.id.fragment2, secondFragment);

        discardPending = false;
    }

    public void onEvent(final SettingsFragmentEvent event) {
    	// The account stays unchanged; instantiateFragment() still passes it to
    	// newInstance(Account) when one is selected.
    	settingsFragmentClass = event.getFragmentClassName();

        Fragment secondFragment = createSecondFragment();
        replaceFragment(R.id.fragment2, secondFragment);
    }
    
    public void onEvent(final ExitEvent event) {
        // Leaves settings by starting the main dual pane activity and closing this one.
        startActivity(DualPaneActivity.createIntent(this));
        finish();    	
    }
    
    @Override
    public void onEventMainThread(final MessageEvent event) {
    	String tag = event.getMessage();

    	((AccountSettingsFragment)getFirstFragment()).setMessage(tag);
    	// Only a non-empty message arms the back-press handling; null or "" disarms it.
    	discardPending = tag != null && !tag.equals("");
    	
		super.onEventMainThread(event);
	}    

	// --- Fragment creation/instantiation

	/**
	 * Create the first fragment (= account selection).
	 */
	@Override
	protected final Fragment createFirstFragment() {
        return AccountSettingsFragment.newInstance(AccountManager.getAccount(accountUuid));
	}

	/**
	 * Create the second fragment (= account settings or global settings). 
	 */
	@Override
	protected final Fragment createSecondFragment() {
		return instantiateFragment(settingsFragmentClass);
	}
	
	private Fragment instantiateFragment(final String canonicalName) {
		Fragment fragment = null;
		
		try {
			// The class must be a Fragment with a static newInstance() (no account) or
			// newInstance(Account). For a static method, invoke() ignores its first argument.
			Class<? extends Fragment> clazz = Class.forName(canonicalName).asSubclass(Fragment.class);
	    	Account selectedAccount = AccountManager.getAccount(accountUuid);
			fragment = selectedAccount == null 
					? (Fragment) clazz.getMethod("newInstance").invoke(Fragment.class)
					: (Fragment) clazz.getMethod("newInstance", Account.class).invoke(Fragment.class, selectedAccount);
		} catch (Exception e) {
			// Any failure is logged and null is returned instead of a fragment.
			AppLog.error("K-@", e.getMessage(), e);
		}

		return fragment;
	}
	
}
