/*
 * Builds the version-news alert dialog for the given activity, putting the app version string into
 * the news text and adding one positive button that has no listener of its own.
 */
package com.onegravity.k10.util;

import android.app.Activity;
import android.app.Dialog;

import com.mail.core.dialog.DialogBuilder;
import com.onegravity.k10.R;

/**
 * The dialog that tells what is new in this version.
 */
public class WhatsNewDialog {
    private final Activity activity;

    public WhatsNewDialog(Activity activity) {
        this.activity = activity;
    }

    public Dialog createDialog() {
        // The version string is passed as the format argument of the news text, so it shows up
        // only where that text has a format placeholder.
        return new DialogBuilder(activity)
                .withTitle(R.string.whatsnew_action)
                .withMessage(activity.getString(R.string.whatsnew_text, activity.getString(R.string.app_version)))
                .setPositiveButton(R.string.okay_action, null)
                .create();
    }
}
