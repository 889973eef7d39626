/*
 * Robolectric tests for the help, about and what's-new menu actions and for home and menu-key
 * handling in the main screens. The help and about tests follow one path: select a menu item on a
 * host activity through TestUtils, take the intent that activity started, build the dialog-hosting
 * activity from that intent, drain the main looper, and then inspect the latest dialog's web view
 * and buttons. Each test builds its own fresh activities. The about test also commits the
 * dark-theme preference before its settings screen is built.
 */
package com.onegravity.k10;

import static com.onegravity.k10.TestUtils.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.onegravity.k10.activity.DualPaneActivity;
import com.onegravity.k10.preferences.dualpane.SettingsActivity;
import com.onegravity.k10.util.HtmlDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HelpAboutTest {

    @Test
    public void helpLoadsHelpPageWithBackButton() {
        Activity launcher = Robolectric.setupActivity(DualPaneActivity.class);
        // selectMenuItem returns the activity's own handled flag, so true means the help item was
        // consumed.
        assertTrue(TestUtils.selectMenuItem(launcher, R.id.action_item_help));
        // Robolectric records started activities without launching them, so the recorded intent is
        // replayed into the host activity by hand.
        Robolectric.buildActivity(HtmlDialog.HtmlDialogActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
        // The dialog is shown by posted main-thread work and only becomes the latest dialog after
        // the looper has been drained.
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Help loads a bundled asset by URL, while the about test below reads HTML that was passed
        // in as data.
        assertEquals("file:///android_asset/help.html", shadowOf((WebView) dialog.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.buttonHTMLBack).getVisibility());
    }

    @Test
    public void aboutShowsThemePageWithValuesAndOkCloses() {
        // Committed before the settings screen exists; the assertion below expects the dark value
        // #202020 in the about page.
        K10Application.getPrefs().edit().putBoolean("settings.darkTheme", true).commit();
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(TestUtils.selectMenuItem(settings, R.id.action_item_about));
        HtmlDialog.HtmlDialogActivity host = Robolectric.buildActivity(HtmlDialog.HtmlDialogActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String html = shadowOf((WebView) dialog.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        // The page must not hold any '{' anywhere, so a stray brace in the about HTML fails this
        // check; the page itself is the assertion message, so a failure prints it.
        assertTrue(html, html.contains("#202020") && html.contains("Version 1.0") && html.contains("mailto:support@example.com")
                && html.contains("<a href='https://www.example.com/'>") && !html.contains("{"));
        // Unlike help, the about dialog hides its back button.
        assertEquals(View.GONE, dialog.findViewById(R.id.buttonHTMLBack).getVisibility());
        dialog.findViewById(R.id.buttonHTMLOk).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // The OK click both dismisses the dialog and finishes the host activity, so no empty host
        // screen remains.
        assertTrue(host.isFinishing());
    }

    @Test
    public void whatsNewShowsItsDialog() {
        Activity activity = Robolectric.setupActivity(DualPaneActivity.class);
        assertTrue(TestUtils.selectMenuItem(activity, R.id.action_item_whatsnew));
        // Matches a substring of the title text, so this check depends on the English string
        // resources.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().contains("What's new"));
    }

    /**
     * Builds the options menu first so the activity's menu callbacks have run, then sends an item
     * carrying the platform home id.
     */
    private static void selectHome(Activity activity) {
        TestUtils.optionsMenu(activity);
        assertTrue(activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home)));
    }

    @Test
    public void homeFinishesAndStartsLauncherOnlyWithoutUpArrow() {
        Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Settings shows the up arrow by default, and in that case home only finishes the screen
        // without starting anything.
        selectHome(activity);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // With the up arrow turned off, home must also start the launcher screen, as the assertion
        // below shows.
        activity.getActionBar().setDisplayHomeAsUpEnabled(false);
        selectHome(activity);
        assertTrue(activity.isFinishing());
        assertEquals(DualPaneActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuKeyOpensOptionsMenu() {
        Activity activity = Robolectric.setupActivity(DualPaneActivity.class);
        // The menu key is consumed (true), while an ordinary key such as A is not handled here
        // (false).
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
        assertFalse(activity.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
    }
}
