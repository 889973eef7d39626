package com.onegravity.k10.coreui.settings;

import android.app.Fragment;

/**
 * Implemented by the activities that dialog fragments report their closing to.
 */
public interface FragmentRemovedCallback {
    boolean onFragmentRemoved(Fragment dialog, boolean cancelled);
}
