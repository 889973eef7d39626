/*
 * Builds the fragment for the global text-to-speech settings, handing the inherited settings code
 * a GlobalSettingsText2SpeechConfigurator through createConfigurator.
 */
package com.onegravity.k10.preferences.dualpane;

import android.annotation.TargetApi;
import android.os.Bundle;

import com.onegravity.k10.preferences.configurator.GlobalSettingsText2SpeechConfigurator;
import com.onegravity.k10.preferences.configurator.SettingsConfigurator;

/**
 * This fragment is responsible for the Global Text-2-Speach related settings.
 */
@TargetApi(11)
public class GlobalSettingsText2SpeechFragment extends AbstractSettingsFragment {

	/**
	 * SettingsActivity's reflective fragment creation calls a no-argument newInstance when no
	 * account is selected, so this name and empty parameter list must stay.
	 */
	public static GlobalSettingsText2SpeechFragment newInstance() {
        GlobalSettingsText2SpeechFragment fragment = new GlobalSettingsText2SpeechFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final SettingsConfigurator createConfigurator() {
    	return new GlobalSettingsText2SpeechConfigurator();
    }

}
