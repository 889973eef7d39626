package com.common.core.event;

/**
 * Asks the settings screen to close and return to the launcher.
 */
public class ExitEvent {
}
