/*
 * Subclasses supply a title, an optional subtitle (null by default) and addPreferences.
 * createScreen makes an empty screen from the PreferenceManager and lets the subclass fill it. The
 * static helpers set a preference's key and title and attach it to the screen. The key alone
 * decides where the value is stored.
 */
package com.onegravity.k10.preferences.configurator;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

/**
 * Says which settings a settings screen shows and what its title is. The settings persist in the
 * default SharedPreferences under their keys.
 */
public abstract class SettingsConfigurator {

    public abstract String getTitle(Context context);

    public String getSubtitle() {
        return null;
    }

    protected abstract void addPreferences(Context context, PreferenceScreen screen);

    /**
     * Final, so every settings screen is built by the same two steps.
     */
    public final PreferenceScreen createScreen(PreferenceManager manager, Context context) {
        PreferenceScreen screen = manager.createPreferenceScreen(context);
        addPreferences(context, screen);
        return screen;
    }

    protected static void addCheckBox(Context context, PreferenceScreen screen, String key, int titleRes, boolean defaultValue) {
        CheckBoxPreference preference = new CheckBoxPreference(context);
        // The default applies only while no value is stored under the key.
        preference.setDefaultValue(defaultValue);
        add(screen, preference, key, titleRes);
    }

    protected static void addText(Context context, PreferenceScreen screen, String key, int titleRes) {
        add(screen, new EditTextPreference(context), key, titleRes);
    }

    /**
     * Returns the preference so callers can make it non-persistent or give it an intent or click
     * listener.
     */
    protected static Preference add(PreferenceScreen screen, Preference preference, String key, int titleRes) {
        preference.setKey(key);
        preference.setTitle(titleRes);
        screen.addPreference(preference);
        return preference;
    }
}
