/*
 * Row 0 of the list is the global settings and rows 1..n are the accounts in AccountManager's
 * order. A click turns the row into an account, or null for row 0. selectAccount stores the UUID,
 * refills the list so that row is checked, and posts an AccountSelectedEvent. The selected UUID
 * travels in the arguments and the saved state under EXTRA_ACCOUNT. While resumed, the fragment
 * rebuilds the list on every preference change.
 */
package com.onegravity.k10.preferences.dualpane;

import android.annotation.TargetApi;
import android.app.ListFragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.core.event.AccountSelectedEvent;
import com.common.core.eventbus.AppEventBus;
import com.onegravity.k10.Account;
import com.onegravity.k10.K10Application;
import com.onegravity.k10.R;
import com.onegravity.k10.preferences.AccountManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The first settings pane: "Global settings" and the accounts, the selected one marked, and the
 * message the settings screen was given.
 */
@TargetApi(11)
public class AccountSettingsFragment extends ListFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Null means the global settings row is selected.
     */
    private String selectedUuid;
    /**
     * Kept so a message set before onCreateView is shown once the view exists.
     */
    private String message;
    private TextView messageView;
    /**
     * The accounts behind rows 1..n; onListItemClick relies on it matching the adapter's order.
     */
    private List<Account> accounts;

    public static AccountSettingsFragment newInstance(Account account) {
        AccountSettingsFragment fragment = new AccountSettingsFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_ACCOUNT", account != null ? account.getUuid() : null);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the arguments, so a choice made after creation survives
        // recreation.
        selectedUuid = (savedInstanceState != null ? savedInstanceState : getArguments()).getString("EXTRA_ACCOUNT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        messageView = new TextView(getActivity());
        layout.addView(messageView);
        ListView list = new ListView(getActivity());
        // ListFragment finds its list in a custom view only under android.R.id.list.
        list.setId(android.R.id.list);
        // Single choice, so setItemChecked leaves exactly one row marked.
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        layout.addView(list);
        setMessage(message);
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Filled here rather than in onCreate because fillList needs the list view.
        fillList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only between resume and pause, so a paused fragment never refills its list.
        K10Application.getPrefs().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        K10Application.getPrefs().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("EXTRA_ACCOUNT", selectedUuid);
    }

    /**
     * An account's description may have changed: list the accounts again.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Any key's change triggers the reload, not just descriptions.
        AccountManager.getInstance().reloadAccounts(true);
        fillList();
    }

    private void fillList() {
        accounts = AccountManager.getInstance().getAccounts();
        List<String> items = new ArrayList<String>();
        items.add(getString(R.string.global_settings_action));
        // Stays 0 when selectedUuid is null or matches no account, so the global row is marked.
        // With accounts A and B and B selected, items are [Global, A, B] and selection becomes 2.
        int selection = 0;
        for (Account account : accounts) {
            items.add(account.getDescription());
            if (account.getUuid().equals(selectedUuid)) {
                selection = items.size() - 1;
            }
        }
        setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_activated_1, items));
        getListView().setItemChecked(selection, true);
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        // Row 2 maps to accounts.get(1); row 0 maps to null.
        selectAccount(position == 0 ? null : accounts.get(position - 1));
    }

    /**
     * Marks the account (null for the global settings) and posts its selection.
     */
    public void selectAccount(Account account) {
        selectedUuid = account != null ? account.getUuid() : null;
        // Without a view the UUID is still stored and marked by the next fillList.
        if (getView() != null) {
            fillList();
        }
        AppEventBus.getInstance().post(new AccountSelectedEvent(account));
    }

    public void setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
            // A null or empty message hides the view.
            messageView.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
        }
    }
}
