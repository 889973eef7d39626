/*
 * Leading-margin span that reports a zero margin for every line when built for a list's first,
 * non-last entry, and the given margin otherwise. The constructor fixes that choice, so
 * getLeadingMargin ignores its own first argument, while getMargin always returns the configured
 * width.
 */
package com.onegravity.k10.coreui.rteditor.spans;

public class LeadingMarginSpan extends android.text.style.LeadingMarginSpan.Standard {

    private final int margin;
    private final boolean zeroMargin; 
    
    public LeadingMarginSpan(int margin, boolean first, boolean isLastEntry, boolean isList) {
        super(margin);
        this.margin = margin;
        this.zeroMargin = first && isList && !isLastEntry;
    }
    
    @Override
    public int getLeadingMargin(boolean first) {
        return zeroMargin ? 0 : margin;
    }

    public final int getMargin() {
        return margin;
    }
    
}
