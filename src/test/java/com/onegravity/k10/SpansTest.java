/*
 * Checks three custom text classes on their own: the display transform of the upper-case text
 * view, how the leading-margin span chooses its margin from its constructor flags and argument,
 * and how the link span delivers a click to a view that implements its listener.
 */
package com.onegravity.k10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.TextView;

import com.onegravity.k10.activity.message.view.UpperCaseTextView;
import com.onegravity.k10.coreui.rteditor.spans.LeadingMarginSpan;
import com.onegravity.k10.coreui.rteditor.spans.LinkSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpansTest {

    @Test
    public void upperCaseTextViewShowsUpperCaseKeepsText() {
        TextView view = new UpperCaseTextView(RuntimeEnvironment.getApplication());
        view.setText("Inbox");
        // Only the transformation used for display is upper case; the stored text below keeps its
        // original case.
        assertEquals("INBOX", view.getTransformationMethod().getTransformation(view.getText(), view));
        assertEquals("Inbox", view.getText().toString());
    }

    @Test
    public void leadingMarginIsZeroOnlyForFirstOfLongerList() {
        // All three spans have width 20; of these three flag and argument combinations, only this
        // first one yields 0.
        assertEquals(0, new LeadingMarginSpan(20, true, false, true).getLeadingMargin(false));
        assertEquals(20, new LeadingMarginSpan(20, true, true, true).getLeadingMargin(true));
        assertEquals(20, new LeadingMarginSpan(20, true, false, false).getLeadingMargin(true));
    }

    @Test
    public void linkClickReachesListeningView() {
        final LinkSpan[] clicked = new LinkSpan[1];
        // A local class that records the clicked span in the array, so the test can see whether
        // onClick reached a listening view.
        class ListeningView extends TextView implements LinkSpan.OnLinkClickListener {
            ListeningView() {
                super(RuntimeEnvironment.getApplication());
            }

            @Override
            public void onLinkClick(LinkSpan linkSpan) {
                clicked[0] = linkSpan;
            }
        }
        LinkSpan link = new LinkSpan("https://example.com/");
        // A plain TextView is not a listener, so this click records nothing and throws nothing.
        link.onClick(new TextView(RuntimeEnvironment.getApplication()));
        assertEquals(null, clicked[0]);
        link.onClick(new ListeningView());
        assertSame(link, clicked[0]);
    }
}
