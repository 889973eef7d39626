package com.onegravity.k10.coreui.regular;

import com.onegravity.k10.activity.ActivityController;

/**
 * An activity that hosts panes of fragments.
 */
public interface FragmentHost {
    ActivityController getActivityController();

    boolean canShowSpinner();

    boolean isPaneDraggable();

    boolean isHomeVisible();
}
