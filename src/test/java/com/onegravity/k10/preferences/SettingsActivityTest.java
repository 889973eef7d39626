/*
 * Exercises the settings screen under Robolectric: single-pane and dual-pane layouts, switching
 * the detail pane between global and per-account settings, preference edits reaching app state,
 * event-bus events, and the add and delete account menu actions. Each test builds the activity
 * through start, with null for global settings or an account for that account's settings. Accounts
 * come from TestUtils.addAccount and are added before start, so the spinner or list already holds
 * them. Layout switches are written to K10Application's preferences before the activity is
 * created.
 */
package com.onegravity.k10.preferences;

import static com.onegravity.k10.TestUtils.addAccount;
import static com.onegravity.k10.TestUtils.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.common.core.event.ExitEvent;
import com.common.core.event.MessageEvent;
import com.common.core.eventbus.AppEventBus;
import com.onegravity.k10.Account;
import com.onegravity.k10.K10Application;
import com.onegravity.k10.R;
import com.onegravity.k10.TestUtils;
import com.onegravity.k10.activity.DualPaneActivity;
import com.onegravity.k10.coreui.view.spinner.ActionBarSpinner;
import com.onegravity.k10.preferences.dualpane.AccountDetailSettingsFragment;
import com.onegravity.k10.preferences.dualpane.GlobalSettingsFragment;
import com.onegravity.k10.preferences.dualpane.GlobalSettingsText2SpeechFragment;
import com.onegravity.k10.preferences.dualpane.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Builds the intent through SettingsActivity.createIntent and drives the activity through
     * setup(). It then calls idle, so fragments committed while starting are in place before any
     * test reads a pane.
     */
    private static SettingsActivity start(Account account) {
        Intent intent = SettingsActivity.createIntent(RuntimeEnvironment.getApplication(), account);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * fragment1 is the list pane, hidden in single-pane mode; fragment2 always holds the settings
     * being shown.
     */
    private static Fragment pane(SettingsActivity activity, int pane) {
        return activity.getFragmentManager().findFragmentById(pane);
    }

    /**
     * Both keys are set so either orientation gets two panes. commit() writes synchronously, so an
     * activity started right after reads the new values.
     */
    private static void enableDualPane() {
        K10Application.getPrefs().edit().putBoolean("settings.dualPaneLandscape", true).putBoolean("settings.dualPanePortrait", true).commit();
    }

    @Test
    public void singlePaneSpinnerChoosesAccountSettings() {
        // Added before start, so the spinner lists it at position 1, after the global entry at
        // position 0.
        Account account = addAccount("a@example.com", "Work");
        SettingsActivity activity = start(null);
        // Without enableDualPane, the default configuration shows one pane: the list is GONE and
        // the detail pane starts on global settings.
        assertEquals(View.GONE, activity.findViewById(R.id.fragment1).getVisibility());
        assertTrue(pane(activity, R.id.fragment2) instanceof GlobalSettingsFragment);

        ActionBarSpinner spinner = (ActionBarSpinner) activity.getActionBar().getCustomView();
        assertEquals("Global settings", spinner.getItemAtPosition(0).toString());
        assertEquals("Work", spinner.getItemAtPosition(1).toString());
        // Selecting position 1 replaces the detail fragment; idle lets that replacement finish
        // before the check.
        spinner.setSelection(1);
        idle();
        assertTrue(pane(activity, R.id.fragment2) instanceof AccountDetailSettingsFragment);
        // the account's settings: its description and e-mail, and the way into its signature
        PreferenceFragment settings = (PreferenceFragment) pane(activity, R.id.fragment2);
        // Account preferences are keyed by the account's uuid plus a suffix, here uuid + ".email".
        assertEquals("a@example.com", ((EditTextPreference) settings.findPreference(account.getUuid() + ".email")).getText());
        Intent signature = settings.findPreference("signature").getIntent();
        assertEquals(account.getUuid(), signature.getStringExtra("EXTRA_ACCOUNT"));
    }

    @Test
    @Config(qualifiers = "land")
    public void dualPaneListChoosesAndShowsChangedDescription() {
        // The land qualifier and both dual-pane flags give a visible list beside the detail pane.
        enableDualPane();
        Account account = addAccount("a@example.com", "Work");
        SettingsActivity activity = start(null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment1).getVisibility());
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) activity.findViewById(R.id.root_layout)).getOrientation());
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // Item 1 is the account and item 0 is global settings, matching the spinner order.
        shadowOf(list).performItemClick(1);
        idle();
        assertTrue(pane(activity, R.id.fragment2) instanceof AccountDetailSettingsFragment);
        assertEquals(1, list.getCheckedItemPosition());

        EditTextPreference description = (EditTextPreference) ((PreferenceFragment) pane(activity, R.id.fragment2)).findPreference(account.getUuid() + ".description");
        // No idle is needed: the new description shows in list item 1 and in the stored account as
        // soon as setText returns.
        description.setText("Private");
        assertEquals("Private", list.getAdapter().getItem(1));
        assertEquals("Private", AccountManager.getAccount(account.getUuid()).getDescription());

        shadowOf(list).performItemClick(0);
        idle();
        assertTrue(pane(activity, R.id.fragment2) instanceof GlobalSettingsFragment);
    }

    @Test
    public void globalSettingsAreReadWhereUsed() {
        SettingsActivity activity = start(null);
        PreferenceFragment settings = (PreferenceFragment) pane(activity, R.id.fragment2);
        // The default theme is light, so the later check proves the checkbox changed it.
        assertFalse(K10Application.getAppTheme().isDarkTheme());
        ((CheckBoxPreference) settings.findPreference("settings.darkTheme")).setChecked(true);
        ((CheckBoxPreference) settings.findPreference("settings.confirmDelete")).setChecked(false);
        ((CheckBoxPreference) settings.findPreference("settings.verticalSplitPortrait")).setChecked(true);
        ((CheckBoxPreference) settings.findPreference("settings.dualPanePortrait")).setChecked(true);
        // K10Application reads the stored values when called, so the changes take effect at once,
        // without restarting anything.
        assertTrue(K10Application.getAppTheme().isDarkTheme());
        assertFalse(K10Application.confirmDelete());

        // the next start shows the dark theme, two panes, side by side
        SettingsActivity next = start(null);
        // Only the fresh activity is checked for the theme, through the resource id Robolectric
        // recorded for it.
        assertEquals(R.style.Theme_K10_Dark, (int) shadowOf(next).callGetThemeResId());
        assertEquals(View.VISIBLE, next.findViewById(R.id.fragment1).getVisibility());
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) next.findViewById(R.id.root_layout)).getOrientation());
    }

    @Test
    public void newIntentShowsItsAccount() {
        Account account = addAccount("a@example.com", "Work");
        SettingsActivity activity = start(null);
        // The new intent goes to the already running, single-pane activity rather than starting a
        // second one.
        activity.onNewIntent(SettingsActivity.createIntent(RuntimeEnvironment.getApplication(), account));
        idle();
        Fragment shown = pane(activity, R.id.fragment2);
        assertTrue(shown instanceof AccountDetailSettingsFragment);
        // The account screen is attached inside the fragment2 container, not elsewhere in the
        // hierarchy.
        assertEquals(activity.findViewById(R.id.fragment2), shown.getView().getParent());
    }

    @Test
    public void text2SpeechEntryOpensItsScreen() {
        SettingsActivity activity = start(null);
        PreferenceFragment settings = (PreferenceFragment) pane(activity, R.id.fragment2);
        // The text-to-speech entry is the last preference on the global screen; the click passes
        // null views and the last position.
        settings.getPreferenceScreen().onItemClick(null, null, settings.getPreferenceScreen().getPreferenceCount() - 1, 0);
        idle();
        PreferenceFragment text2Speech = (PreferenceFragment) pane(activity, R.id.fragment2);
        assertTrue(text2Speech instanceof GlobalSettingsText2SpeechFragment);
        ((CheckBoxPreference) text2Speech.findPreference("settings.text2SpeechEnabled")).setChecked(true);
        // TestUtils.setting reports the stored value as the string "true".
        assertEquals("true", TestUtils.setting("settings.text2SpeechEnabled"));
    }

    @Test
    public void exitEventStartsLauncher() {
        SettingsActivity activity = start(null);
        // No idle follows the post; the launcher start and the finish are checked straight after
        // it.
        AppEventBus.getInstance().post(new ExitEvent());
        assertEquals(DualPaneActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void messageEventSetsTitleAndBackReselects() {
        enableDualPane();
        SettingsActivity activity = start(null);
        // The event carries the fragment1 id, a title, a subtitle and the text "unsaved".
        AppEventBus.getInstance().post(new MessageEvent(R.id.fragment1, "Title", "Subtitle", "unsaved"));
        idle();
        assertEquals("Title", activity.getActionBar().getTitle());
        assertEquals("Subtitle", activity.getActionBar().getSubtitle());
        Fragment before = pane(activity, R.id.fragment2);
        // In dual-pane mode after this event, the first back press keeps the activity and puts a
        // different fragment in the detail pane; only the second back press finishes it.
        activity.onBackPressed();
        idle();
        assertFalse(activity.isFinishing());
        assertTrue(before != pane(activity, R.id.fragment2));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savedPaneSizesAreApplied() {
        enableDualPane();
        // Pane sizes come from a separate preferences file. A proportion of 0.3 gives the list
        // weight 0.3 and the detail pane 1 - 0.3 = 0.7.
        RuntimeEnvironment.getApplication().getSharedPreferences("preferences.dualpane.SettingsActivity", 0).edit().putFloat("settings.proportionPortrait", 0.3f).commit();
        SettingsActivity activity = start(null);
        assertEquals(0.3f, ((LinearLayout.LayoutParams) activity.findViewById(R.id.fragment1).getLayoutParams()).weight, 0.001f);
        assertEquals(0.7f, ((LinearLayout.LayoutParams) activity.findViewById(R.id.fragment2).getLayoutParams()).weight, 0.001f);
    }

    @Test
    public void addAccountFromMenu() {
        SettingsActivity activity = start(null);
        // The menu item starts the account setup activity for a result, which is captured here.
        TestUtils.selectMenuItem(activity, R.id.add_new_account);
        Intent setup = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.onegravity.k10.setup.AccountSetupBasicsActivity", setup.getComponent().getClassName());
        // The account is added before the result arrives, so the setup counts as done.
        addAccount("new@example.com", "New");
        // RESULT_OK makes the activity finish and start itself again, so the new account is
        // listed.
        shadowOf(activity).receiveResult(setup, android.app.Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deleteAccountAfterConfirmation() {
        Account account = addAccount("a@example.com", "Work");
        // With global settings shown the delete item is hidden; it appears only when an account
        // was passed to start.
        assertFalse(TestUtils.optionsMenu(start(null)).findItem(R.id.delete_account).isVisible());
        SettingsActivity activity = start(account);
        assertTrue(TestUtils.optionsMenu(activity).findItem(R.id.delete_account).isVisible());

        TestUtils.selectMenuItem(activity, R.id.delete_account);
        // Cancelling leaves the account stored and the activity running.
        TestUtils.clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(AccountManager.getAccount(account.getUuid()) != null);
        assertFalse(activity.isFinishing());

        TestUtils.selectMenuItem(activity, R.id.delete_account);
        // Confirming removes the account and its uuid-keyed preferences, then restarts the screen
        // with no EXTRA_ACCOUNT, so it opens on global settings.
        TestUtils.clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertNull(AccountManager.getAccount(account.getUuid()));
        assertFalse(K10Application.getPrefs().contains(account.getUuid() + ".email"));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), restart.getComponent().getClassName());
        assertNull(restart.getStringExtra("EXTRA_ACCOUNT"));
        assertTrue(activity.isFinishing());
    }
}
