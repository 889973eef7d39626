package com.mail.core.command;

/**
 * A unit of work on the message store.
 */
public class Command {
    public enum Priority {
        BACKGROUND_LOW
    }
}
