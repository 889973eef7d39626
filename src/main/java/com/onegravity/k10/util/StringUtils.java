/*
 * Tells whether a string is null or has no characters; a string of spaces counts as not empty.
 */
package com.onegravity.k10.util;

public final class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
