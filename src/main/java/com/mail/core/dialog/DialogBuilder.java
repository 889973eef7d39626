/*
 * Wraps AlertDialog.Builder so that setting the title, message and icon returns DialogBuilder
 * rather than the base builder, which keeps chained calls on the subclass type.
 */
package com.mail.core.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * An AlertDialog.Builder whose title, message and icon setters chain as DialogBuilder.
 */
public class DialogBuilder extends AlertDialog.Builder {

    public DialogBuilder(Context context) {
        super(context);
    }

    public DialogBuilder withTitle(int titleId) {
        setTitle(titleId);
        // Returning this keeps the chain typed as DialogBuilder.
        return this;
    }

    public DialogBuilder withMessage(String message) {
        setMessage(message);
        return this;
    }

    public DialogBuilder withIcon(int iconId) {
        setIcon(iconId);
        return this;
    }
}
