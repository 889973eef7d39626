package com.onegravity.k10.coreui.regular;

import android.support.v4.app.Fragment;

/**
 * Implemented by the activities that fragments report their results to.
 */
public interface FragmentCallback {
    /**
     * @return true if the result was handled
     */
    boolean onFragmentResult(Fragment fragment, Object result, boolean canceled);
}
