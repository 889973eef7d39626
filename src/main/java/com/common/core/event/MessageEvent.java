/*
 * Holds an immutable set of texts for one pane: the pane's id plus a title, subtitle and message.
 * All of them are fixed in the constructor and read back through plain getters, so a receiver can
 * tell by the pane id where the texts belong.
 */
package com.common.core.event;

/**
 * Title, subtitle and message that the fragment in the given pane wants shown.
 */
public class MessageEvent {
    private final int paneId;
    private final String title;
    private final String subtitle;
    private final String message;

    public MessageEvent(int paneId, String title, String subtitle, String message) {
        this.paneId = paneId;
        this.title = title;
        this.subtitle = subtitle;
        this.message = message;
    }

    public int getPaneId() {
        return paneId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getMessage() {
        return message;
    }
}
