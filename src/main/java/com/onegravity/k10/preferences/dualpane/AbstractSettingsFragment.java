/*
 * In onCreate it asks the subclass for a configurator and installs the screen that configurator
 * builds. Each onResume posts a MessageEvent with this fragment's id and the configurator's title
 * and subtitle, so the title is posted again whenever the fragment returns to the front.
 */
package com.onegravity.k10.preferences.dualpane;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.common.core.event.MessageEvent;
import com.common.core.eventbus.AppEventBus;
import com.onegravity.k10.preferences.configurator.SettingsConfigurator;

/**
 * Shows the settings of its configurator; once shown it posts its title with its pane.
 */
@TargetApi(11)
public abstract class AbstractSettingsFragment extends PreferenceFragment {
    private SettingsConfigurator configurator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field because onResume needs the same configurator for the title.
        configurator = createConfigurator();
        setPreferenceScreen(configurator.createScreen(getPreferenceManager(), getActivity()));
    }

    @Override
    public void onResume() {
        super.onResume();
        AppEventBus.getInstance().post(new MessageEvent(getId(), configurator.getTitle(getActivity()), configurator.getSubtitle(), null));
    }

    protected abstract SettingsConfigurator createConfigurator();
}
