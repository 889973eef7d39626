package com.onegravity.k10;

import android.app.Activity;

import org.robolectric.fakes.RoboMenuItem;

/**
 * Helpers for the tests.
 */
public final class TestUtils {

    /**
     * Selects the options menu item as the user does, through the activity's native menu callback.
     */
    public static boolean selectMenuItem(Activity activity, int itemId) {
        return activity.onOptionsItemSelected(new RoboMenuItem(itemId));
    }
}
