/*
 * Keeps the application context in a static field set in onCreate, and offers static readers for
 * settings, theme and resources built on that field. Global flags are read through getBoolean,
 * which puts the SETTINGS prefix before each key, so DARK_THEME is read from "settings.darkTheme".
 * Most static helpers go through appContext and therefore need onCreate to have run first.
 * onCreate also has AccountManager reload the accounts.
 */
package com.onegravity.k10;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.TypedValue;

import com.app.core.prefs.PrefKey;
import com.onegravity.k10.preferences.AccountManager;

/**
 * The application: its context, its theme and the global settings as the rest of the app reads them.
 */
public class K10Application extends Application {

    /**
     * Keys of the global settings; GlobalSettingsConfigurator writes them.
     */
    public static final String DARK_THEME = "darkTheme", DUAL_PANE_LANDSCAPE = "dualPaneLandscape",
            DUAL_PANE_PORTRAIT = "dualPanePortrait", VERTICAL_SPLIT_LANDSCAPE = "verticalSplitLandscape",
            VERTICAL_SPLIT_PORTRAIT = "verticalSplitPortrait", CONFIRM_DELETE = "confirmDelete",
            DELETE_PERMANENTLY = "deletePermanently", SYSTEM_FILE_PICKER = "systemFilePicker";

    /**
     * Each theme pairs a full-window theme with the style that K10DialogActivity uses for screens
     * showing only dialogs, and records whether it is dark.
     */
    public enum Theme {
        LIGHT(R.style.Theme_K10_Light, R.style.Theme_K10_Light_Transparent, false),
        DARK(R.style.Theme_K10_Dark, R.style.Theme_K10_Dark_Transparent, true);

        private final int themeResId;
        private final int styleResId;
        private final boolean dark;

        Theme(int themeResId, int styleResId, boolean dark) {
            this.themeResId = themeResId;
            this.styleResId = styleResId;
            this.dark = dark;
        }

        public int getThemeResId() {
            return themeResId;
        }

        /**
         * The theme of screens that show no window of their own, only dialogs.
         */
        public int getStyleResId() {
            return styleResId;
        }

        public boolean isDarkTheme() {
            return dark;
        }
    }

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the accounts are reloaded, so that anything reloadAccounts calls back here
        // already finds the context.
        appContext = getApplicationContext();
        AccountManager.getInstance().reloadAccounts(true);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getLocalizedString(int resId) {
        return appContext.getString(resId);
    }

    public static boolean isIntentAvailable(Intent intent) {
        // True when at least one activity can handle the intent; the query uses no flags.
        return !appContext.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static Theme getAppTheme() {
        // Dark only when the stored flag is true; a missing key gives the light theme.
        return getBoolean(DARK_THEME, false) ? Theme.DARK : Theme.LIGHT;
    }

    public static int getActionBarColor(Resources.Theme theme) {
        return getColor(theme, R.attr.k10_actionBarColor);
    }

    public static int getSplitActionBarColor(Resources.Theme theme) {
        return getColor(theme, R.attr.k10_splitActionBarColor);
    }

    private static int getColor(Resources.Theme theme, int attr) {
        TypedValue value = new TypedValue();
        // resolveRefs is true, so a reference attribute is followed to the final color value,
        // which data then holds.
        theme.resolveAttribute(attr, value, true);
        return value.data;
    }

    /**
     * Landscape defaults to a vertical split, and portrait does not.
     */
    public static boolean isVerticalSplitLandscape() {
        return getBoolean(VERTICAL_SPLIT_LANDSCAPE, true);
    }

    public static boolean isVerticalSplitPortrait() {
        return getBoolean(VERTICAL_SPLIT_PORTRAIT, false);
    }

    /**
     * Whether the screens of the given settings group show two panes in the given orientation.
     */
    public static boolean isDualPaneEnabled(PrefKey key, boolean landscape, boolean defaultValue) {
        // Unlike the other readers, the caller chooses both the group prefix and the default; for
        // example, SETTINGS in landscape reads "settings.dualPaneLandscape".
        return getPrefs().getBoolean(key.getPrefix() + (landscape ? DUAL_PANE_LANDSCAPE : DUAL_PANE_PORTRAIT), defaultValue);
    }

    public static boolean useSystemFilePicker() {
        return getBoolean(SYSTEM_FILE_PICKER, true);
    }

    /**
     * When the key is missing, deletions are confirmed by default.
     */
    public static boolean confirmDelete() {
        return getBoolean(CONFIRM_DELETE, true);
    }

    /**
     * When the key is missing, permanent deletion is off.
     */
    public static boolean deletePermanently() {
        return getBoolean(DELETE_PERMANENTLY, false);
    }

    /**
     * Reads a global flag under the SETTINGS prefix and returns the given default when the key is
     * missing; for example, CONFIRM_DELETE is read as "settings.confirmDelete" and is true when
     * absent.
     */
    private static boolean getBoolean(String key, boolean defaultValue) {
        return getPrefs().getBoolean(PrefKey.SETTINGS.getPrefix() + key, defaultValue);
    }

    public static SharedPreferences getPrefs() {
        // Looked up on each call rather than cached; the global settings and the account settings
        // share this one file.
        return PreferenceManager.getDefaultSharedPreferences(appContext);
    }
}
