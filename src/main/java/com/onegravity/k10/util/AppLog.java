/*
 * Thin wrappers that pass a tag, a message and an optional throwable straight to Android's Log.e.
 */
package com.onegravity.k10.util;

import android.util.Log;

public final class AppLog {

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
