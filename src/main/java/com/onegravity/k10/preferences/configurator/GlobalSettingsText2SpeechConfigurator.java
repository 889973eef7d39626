/*
 * Adds a single checkbox, "text2SpeechEnabled" under the global SETTINGS prefix, default off,
 * titled with the same string as its entry in the global settings.
 */
package com.onegravity.k10.preferences.configurator;

import android.content.Context;
import android.preference.PreferenceScreen;

import com.app.core.prefs.PrefKey;
import com.onegravity.k10.R;

/**
 * The text-to-speech settings, kept with the global settings.
 */
public class GlobalSettingsText2SpeechConfigurator extends SettingsConfigurator {

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.settings_text2speech);
    }

    @Override
    protected void addPreferences(Context context, PreferenceScreen screen) {
        addCheckBox(context, screen, PrefKey.SETTINGS.getPrefix() + "text2SpeechEnabled", R.string.settings_text2speech_enabled, false);
    }
}
