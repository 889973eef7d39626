/*
 * Keeps rich text as the app's own span types. setRichText turns HTML into plain text carrying
 * BoldSpan, ItalicSpan and LinkSpan, and getRichText writes the text back out with Html.toHtml.
 * toggleSpan and setLink change the spans over a selection, and both use removeSpans to cut a span
 * out of a range while keeping its ends. A finger lifted over a link calls that LinkSpan's
 * onClick, and onLinkClick passes links on to the listener when one is set.
 */
package com.onegravity.k10.coreui.rteditor;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.onegravity.k10.coreui.rteditor.spans.BoldSpan;
import com.onegravity.k10.coreui.rteditor.spans.ItalicSpan;
import com.onegravity.k10.coreui.rteditor.spans.LinkSpan;

/**
 * An EditText for rich text: bold, italic and links, held as BoldSpan, ItalicSpan and LinkSpan,
 * read from and written to HTML. A tap on a link reports it to the link listener.
 */
public class RTEditText extends EditText implements LinkSpan.OnLinkClickListener {
    private LinkSpan.OnLinkClickListener linkListener;

    public RTEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLinkListener(LinkSpan.OnLinkClickListener linkListener) {
        this.linkListener = linkListener;
    }

    public void setRichText(String html) {
        // Null HTML is read as an empty document.
        Spanned parsed = Html.fromHtml(html == null ? "" : html);
        // Only the characters are copied here; spans are added back below as the app's own kinds,
        // and every other span from the parser is dropped.
        SpannableStringBuilder text = new SpannableStringBuilder(parsed.toString());
        for (Object span : parsed.getSpans(0, parsed.length(), Object.class)) {
            Object own = null;
            if (span instanceof StyleSpan) {
                int style = ((StyleSpan) span).getStyle();
                // A bold-italic StyleSpan matches neither style and is dropped.
                own = style == Typeface.BOLD ? new BoldSpan() : style == Typeface.ITALIC ? new ItalicSpan() : null;
            } else if (span instanceof URLSpan) {
                own = new LinkSpan(((URLSpan) span).getURL());
            }
            if (own != null) {
                // With EXCLUSIVE_INCLUSIVE, text typed right after the span joins it, while text
                // typed right before it does not.
                text.setSpan(own, parsed.getSpanStart(span), parsed.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        int end = text.length();
        // Trailing line breaks that the HTML parser adds after blocks are cut, so "Hi" followed by
        // two newlines becomes "Hi".
        while (end > 0 && text.charAt(end - 1) == '\n') {
            end--;
        }
        setText(text.delete(end, text.length()));
    }

    public String getRichText() {
        return Html.toHtml(getText());
    }

    /**
     * Removes the spans of the given kind from the selection when one is there, else spans it.
     */
    public void toggleSpan(Class<?> kind, Object newSpan) {
        int start = getSelectionStart(), end = getSelectionEnd();
        // With no selected range, such as a bare cursor, nothing changes.
        if (start >= end) {
            return;
        }
        Editable text = getText();
        // Any overlapping span of this kind counts the selection as styled, so the toggle removes
        // instead of adding.
        Object[] spans = text.getSpans(start, end, kind);
        if (spans.length == 0) {
            text.setSpan(newSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            // For example, bold over 0 to 11 with 6 to 11 selected leaves bold on 0 to 6 only.
            removeSpans(spans, start, end);
        }
    }

    /**
     * Links the selection to the URL, or only removes its links when the URL is empty.
     */
    public void setLink(int start, int end, String url) {
        // Existing links in the range are cut out first, so a new link never overlaps an old one
        // inside it, and an empty URL only clears.
        removeSpans(getText().getSpans(start, end, LinkSpan.class), start, end);
        if (url.length() > 0) {
            // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the link.
            getText().setSpan(new LinkSpan(url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    // removes the spans between start and end, keeping the parts of them outside
    private void removeSpans(Object[] spans, int start, int end) {
        Editable text = getText();
        for (Object span : spans) {
            int spanStart = text.getSpanStart(span), spanEnd = text.getSpanEnd(span);
            text.removeSpan(span);
            if (spanStart < start) {
                // The part before the range keeps the style as a fresh copy; for example, bold
                // over 0 to 11 with range 2 to 5 leaves bold on 0 to 2 and 5 to 11.
                text.setSpan(copy(span), spanStart, start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            if (spanEnd > end) {
                text.setSpan(copy(span), end, spanEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
    }

    private static Object copy(Object span) {
        // A span that is neither LinkSpan nor BoldSpan is copied as an ItalicSpan, and a copied
        // link keeps its URL.
        return span instanceof LinkSpan ? new LinkSpan(((LinkSpan) span).getURL()) : span instanceof BoldSpan ? new BoldSpan() : new ItalicSpan();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base handling runs first and its result is returned, so cursor placement and
        // selection still work on links.
        boolean handled = super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The character offset under the finger where it was lifted.
            int offset = getOffsetForPosition(event.getX(), event.getY());
            LinkSpan[] links = ((Spannable) getText()).getSpans(offset, offset, LinkSpan.class);
            if (links.length > 0) {
                // Only the first link found is clicked.
                links[0].onClick(this);
            }
        }
        return handled;
    }

    @Override
    public void onLinkClick(LinkSpan linkSpan) {
        // With no listener set, link clicks are ignored.
        if (linkListener != null) {
            linkListener.onLinkClick(linkSpan);
        }
    }
}
