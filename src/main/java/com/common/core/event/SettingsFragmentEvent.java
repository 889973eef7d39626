package com.common.core.event;

/**
 * Asks the settings screen to show the fragment of the given class in its second pane.
 */
public class SettingsFragmentEvent {
    private final String fragmentClassName;

    public SettingsFragmentEvent(String fragmentClassName) {
        this.fragmentClassName = fragmentClassName;
    }

    public String getFragmentClassName() {
        return fragmentClassName;
    }
}
