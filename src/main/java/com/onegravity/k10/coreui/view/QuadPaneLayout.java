package com.onegravity.k10.coreui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.onegravity.k10.R;

/**
 * The root of the pane layouts: the panes fragment1 and fragment2 side by side or one above the
 * other, sized by a proportion for each orientation.
 */
public class QuadPaneLayout extends LinearLayout {
    public static final float DEFAULT_PROPORTION = 0.4f;

    public enum PaneVisibility {
        PANE1_PANE2
    }

    public interface PaneSizeListener {
        void onPaneSizesChanged(float portraitProportion, float landscapeProportion);
    }

    public QuadPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows both panes when dual pane, else only the second one.
     */
    public void setVisibility(PaneVisibility visibility, boolean dualPane, boolean animate) {
        findViewById(R.id.fragment1).setVisibility(dualPane ? View.VISIBLE : View.GONE);
        findViewById(R.id.fragment2).setVisibility(View.VISIBLE);
    }

    /**
     * Gives the first pane the proportion of the current orientation, the second pane the rest.
     */
    public void setPaneSizes(float portraitProportion, float landscapeProportion) {
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        float proportion = landscape ? landscapeProportion : portraitProportion;
        ((LayoutParams) findViewById(R.id.fragment1).getLayoutParams()).weight = proportion;
        ((LayoutParams) findViewById(R.id.fragment2).getLayoutParams()).weight = 1 - proportion;
        requestLayout();
    }
}
