/*
 * Adds eight checkboxes, each keyed by the PrefKey.SETTINGS prefix plus a K10Application constant.
 * Vertical split in landscape, delete confirmation and the system file picker default to on; the
 * other five default to off. A last, non-persistent entry opens the text-to-speech screen.
 * Clicking it posts a SettingsFragmentEvent that names GlobalSettingsText2SpeechFragment by
 * canonical class name, leaving the opening to whoever receives the event.
 */
package com.onegravity.k10.preferences.configurator;

import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.app.core.prefs.PrefKey;
import com.common.core.event.SettingsFragmentEvent;
import com.common.core.eventbus.AppEventBus;
import com.onegravity.k10.K10Application;
import com.onegravity.k10.R;
import com.onegravity.k10.preferences.dualpane.GlobalSettingsText2SpeechFragment;

/**
 * The global settings, each read by K10Application, and the way into the text-to-speech settings.
 */
public class GlobalSettingsConfigurator extends SettingsConfigurator {

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.global_settings_action);
    }

    @Override
    protected void addPreferences(Context context, PreferenceScreen screen) {
        // The same prefix is used by GlobalSettingsText2SpeechConfigurator, so both screens'
        // values sit in one key space.
        String prefix = PrefKey.SETTINGS.getPrefix();
        addCheckBox(context, screen, prefix + K10Application.DARK_THEME, R.string.settings_dark_theme, false);
        addCheckBox(context, screen, prefix + K10Application.DUAL_PANE_LANDSCAPE, R.string.settings_dual_pane_landscape, false);
        addCheckBox(context, screen, prefix + K10Application.DUAL_PANE_PORTRAIT, R.string.settings_dual_pane_portrait, false);
        addCheckBox(context, screen, prefix + K10Application.VERTICAL_SPLIT_LANDSCAPE, R.string.settings_vertical_split_landscape, true);
        addCheckBox(context, screen, prefix + K10Application.VERTICAL_SPLIT_PORTRAIT, R.string.settings_vertical_split_portrait, false);
        addCheckBox(context, screen, prefix + K10Application.CONFIRM_DELETE, R.string.settings_confirm_delete, true);
        addCheckBox(context, screen, prefix + K10Application.DELETE_PERMANENTLY, R.string.settings_delete_permanently, false);
        addCheckBox(context, screen, prefix + K10Application.SYSTEM_FILE_PICKER, R.string.settings_system_file_picker, true);
        Preference text2Speech = add(screen, new Preference(context), "text2Speech", R.string.settings_text2speech);
        // Not persistent, so the entry only navigates and stores no value.
        text2Speech.setPersistent(false);
        text2Speech.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                AppEventBus.getInstance().post(new SettingsFragmentEvent(GlobalSettingsText2SpeechFragment.class.getCanonicalName()));
                // Returning true marks the click as handled.
                return true;
            }
        });
    }
}
