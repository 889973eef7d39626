package com.onegravity.k10.coreui.regular;

import com.onegravity.k10.K10Application;

/**
 * An activity with no window of its own that hosts dialog fragments.
 */
public class K10DialogActivity extends K10Activity {

    @Override
    protected int getAppThemeResId() {
        return K10Application.getAppTheme().getStyleResId();
    }
}
