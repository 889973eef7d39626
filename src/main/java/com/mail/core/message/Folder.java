package com.mail.core.message;

/**
 * A mail folder; it must be opened before its messages are read.
 */
public abstract class Folder {
    public enum OpenMode {
        READ_WRITE, READ_ONLY
    }

    public abstract void open(OpenMode mode);
}
