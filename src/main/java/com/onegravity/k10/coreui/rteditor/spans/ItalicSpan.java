/*
 * Text style span that renders its covered range in italic.
 */
package com.onegravity.k10.coreui.rteditor.spans;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

public class ItalicSpan extends StyleSpan {

    public ItalicSpan() {
        super(Typeface.ITALIC);
    }

}
