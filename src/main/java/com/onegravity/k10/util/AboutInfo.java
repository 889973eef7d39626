/*
 * Gives the string resource id of the about dialog's title.
 */
package com.onegravity.k10.util;

import com.onegravity.k10.R;

public final class AboutInfo {

    /**
     * The about dialog's title.
     */
    public static int getTitle() {
        return R.string.about_title;
    }
}
