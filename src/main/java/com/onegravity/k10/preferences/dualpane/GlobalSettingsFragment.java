/*
 * Shows the global settings through GlobalSettingsConfigurator, adding nothing to the shared
 * settings fragment behaviour.
 */
package com.onegravity.k10.preferences.dualpane;

import com.onegravity.k10.preferences.configurator.GlobalSettingsConfigurator;
import com.onegravity.k10.preferences.configurator.SettingsConfigurator;

public class GlobalSettingsFragment extends AbstractSettingsFragment {

    public static GlobalSettingsFragment newInstance() {
        return new GlobalSettingsFragment();
    }

    @Override
    protected SettingsConfigurator createConfigurator() {
        return new GlobalSettingsConfigurator();
    }
}
