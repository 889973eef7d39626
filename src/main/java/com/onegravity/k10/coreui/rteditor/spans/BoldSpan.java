/*
 * Text style span that renders its covered range in bold.
 */
package com.onegravity.k10.coreui.rteditor.spans;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

public class BoldSpan extends StyleSpan {

    public BoldSpan() {
        super(Typeface.BOLD);
    }

}
