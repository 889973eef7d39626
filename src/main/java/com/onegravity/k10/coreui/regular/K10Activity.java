/*
 * Base activity that applies the app theme before creation and adds or removes support fragments
 * by tag. Subclasses change the theme by overriding getAppThemeResId and handle fragment results
 * by overriding onFragmentResult.
 */
package com.onegravity.k10.coreui.regular;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.onegravity.k10.K10Application;

/**
 * Base of the support-library activities: the app theme and the showing and removing of fragments
 * by tag.
 */
public class K10Activity extends SherlockFragmentActivity implements FragmentCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate, because that call builds the window and its
        // views with it.
        setTheme(getAppThemeResId());
        super.onCreate(savedInstanceState);
    }

    protected int getAppThemeResId() {
        return K10Application.getAppTheme().getThemeResId();
    }

    protected void initLayout(int layoutId) {
        setContentView(layoutId);
    }

    /**
     * Shows a dialog fragment as a dialog, any other fragment without a view.
     */
    public void showFragment(String tag, Fragment fragment) {
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).show(getSupportFragmentManager(), tag);
        } else {
            // Added with no container, so the fragment has no view and only runs its lifecycle.
            getSupportFragmentManager().beginTransaction().add(fragment, tag).commit();
        }
    }

    public void removeFragment(String tag) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(tag);
        // An unknown tag is ignored.
        if (fragment != null) {
            fm.beginTransaction().remove(fragment).commit();
        }
    }

    @Override
    public boolean onFragmentResult(Fragment fragment, Object result, boolean canceled) {
        // By default, results are left unhandled.
        return false;
    }
}
