/*
 * Gives dialog fragments a creation hook that receives the activity as context, and reports
 * cancellation to the hosting activity. On cancel it calls notifyFragmentClosed with a null result
 * and cancelled set, which passes both on to the activity's onFragmentResult.
 */
package com.onegravity.k10.coreui.regular;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A dialog fragment that reports how it closed to its activity's {@link FragmentCallback}.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Final, so subclasses build their dialog only through the two-argument method below.
        return onCreateDialog(getActivity(), savedInstanceState);
    }

    protected abstract Dialog onCreateDialog(Context context, Bundle savedInstanceState);

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        notifyFragmentClosed(null, true);
    }

    /**
     * The host activity must implement FragmentCallback, as K10Activity does, or the cast fails.
     */
    protected void notifyFragmentClosed(Object result, boolean cancelled) {
        ((FragmentCallback) getActivity()).onFragmentResult(this, result, cancelled);
    }
}
