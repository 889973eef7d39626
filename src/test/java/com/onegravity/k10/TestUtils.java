/*
 * Static helpers shared by the tests: they create accounts, drive options menus the way the
 * framework does, run queued main-thread work and click dialog buttons. selectMenuItem is built on
 * optionsMenu. clickDialogButton drains the looper before the click, so the dialog exists, and
 * again after it, so the click's effects have landed.
 */
package com.onegravity.k10;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.Menu;
import android.view.Window;

import com.onegravity.k10.preferences.AccountManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Helpers for the tests.
 */
public final class TestUtils {

    public static Account addAccount(String email, String description) {
        return AccountManager.getInstance().createAccount(email, description);
    }

    public static boolean selectMenuItem(Activity activity, int itemId) {
        // findItem gives null for an id the menu lacks, and that null is passed on; the result is
        // the activity's handled flag.
        return activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, optionsMenu(activity).findItem(itemId));
    }

    public static Menu optionsMenu(Activity activity) {
        Menu menu = new RoboMenu(RuntimeEnvironment.getApplication());
        // Create and then prepare, in the framework's order, so items that prepare hides or
        // disables show that state.
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static AlertDialog clickDialogButton(int which) {
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        idle();
        return dialog;
    }

    public static String setting(String key) {
        // String.valueOf turns a missing key into the text "null".
        return String.valueOf(K10Application.getPrefs().getAll().get(key));
    }
}
