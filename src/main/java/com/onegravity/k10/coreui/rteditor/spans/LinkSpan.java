package com.onegravity.k10.coreui.rteditor.spans;

import android.text.style.URLSpan;
import android.view.View;

/**
 * URL span that forwards a click to the clicked view if that view implements OnLinkClickListener.
 */
public class LinkSpan extends URLSpan {

    public LinkSpan(String url) {
    	super(url);
    }

    @Override
    public void onClick(View widget) {
        // Other views get no action, because URLSpan's default handling is never called.
        if (widget instanceof OnLinkClickListener) {
            ((OnLinkClickListener)widget).onLinkClick(this);
        }
    }

    
    public static interface OnLinkClickListener {
        void onLinkClick(LinkSpan linkSpan);
    }
    
}
