/*
 * Base activity that wraps itself in ActionBarSherlock, applies the app theme and action bar
 * colors before the platform onCreate, and turns on the home-as-up icon. Platform menu callbacks
 * are final and forwarded to the wrapper, which calls back into the Sherlock-typed
 * onOptionsItemSelected to handle help, about, what's-new and home. UiUtils runs a transition
 * after pause and after each startActivity, and unbinds the root layout's views on destroy.
 * Subclasses use the fragment helpers to fill panes by container id.
 */
package com.onegravity.k10.coreui.settings;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.app.ActionBar;
import com.onegravity.k10.K10Application;
import com.onegravity.k10.R;
import com.onegravity.k10.activity.DualPaneActivity;
import com.onegravity.k10.util.AboutInfo;
import com.onegravity.k10.util.AppLog;
import com.onegravity.k10.util.HtmlDialog;
import com.onegravity.k10.util.UiUtils;
import com.onegravity.k10.util.WhatsNewDialog;

@TargetApi(11)
public abstract class K10Activity extends Activity implements ActionBarSherlock.OnCreateOptionsMenuListener,
        ActionBarSherlock.OnOptionsItemSelectedListener, ActionBarSherlock.OnPrepareOptionsMenuListener { 

    private static final int aboutLightRes = R.raw.about_light;
    private static final int aboutDarkRes  = R.raw.about_dark;
    
    /**
     * Created during construction, before onCreate, so every lifecycle and menu method can rely on
     * it; it also owns the content view and action bar.
     */
    protected ActionBarSherlock actionBarSherlock = ActionBarSherlock.wrap(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and any view inflation, or the inflated
        // views keep the default theme.
        UiUtils.prepareActivity();
        setTheme(K10Application.getAppTheme().getThemeResId());
        
        ActionBar ab = actionBarSherlock.getActionBar();
        // getTheme() is read after setTheme, so both bar colors come from the chosen app theme.
        ab.setBackgroundDrawable(new ColorDrawable(K10Application.getActionBarColor(getTheme())));
        ab.setSplitBackgroundDrawable(new ColorDrawable(K10Application.getSplitActionBarColor(getTheme())));

        // super.onCreate() may throw an IllegalStateException here, which is ignored
        try {
            super.onCreate(savedInstanceState);
        } catch (IllegalStateException ise) {
            AppLog.e("K-@", "IllegalStateException: workaround for http://code.google.com/p/android/issues/detail?id=22404" +
                                        " -> just ignore it");
        }
        
        // show the "HOME" icon
        ActionBar actionbar = actionBarSherlock.getActionBar();
        actionbar.setDisplayShowHomeEnabled(true);
        actionbar.setHomeButtonEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);
        
        UiUtils.setupActionBar(this, actionbar);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Called after super so the transition applies to the activity that is leaving;
        // startActivity and startActivityForResult do the same after launching.
        UiUtils.handleTransition(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UiUtils.unbindViews(this, R.id.root_layout);
    }
    
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        UiUtils.handleTransition(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        UiUtils.handleTransition(this);
    }

    /*
     * Action Bar Sherlock Methods dispatched to our composite
     */
    
    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        // These three are final so subclasses cannot skip the Sherlock dispatch; they must
        // override the Sherlock listener methods instead.
        return this.actionBarSherlock.dispatchPrepareOptionsMenu(menu);
    }
    
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        return this.actionBarSherlock.dispatchCreateOptionsMenu(menu);
    }
    
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        return this.actionBarSherlock.dispatchOptionsItemSelected(item);
    }

    /**
     * Receives menu selections from the wrapper. It returns true only for the items it handles, so
     * a subclass can override it, call super and handle its own ids when this returns false.
     */
    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_item_help) {
            // Help
            HtmlDialog.show(this, "ID_01_HELP_FRAGMENT", R.string.help_action, K10Application.getLocalizedString(R.string.help_location));
            return true;
        } else if (id == R.id.action_item_about) {
            // About
            String versionNumber = getString(R.string.app_version);
            String email = getString(R.string.app_email);
            // The email and website are wrapped as HTML anchors and passed with the version as
            // arguments to the raw about page.
            email = "<a href='mailto:" + email + "'>" + email + "</a>";
            String website = getString(R.string.app_website);
            website = "<a href='" + website + "'>" + website + "</a>";
            // A dark theme selects the dark about page and any other theme the light one, so the
            // page matches the dialog background.
            int aboutRes = K10Application.getAppTheme().isDarkTheme() ? K10Activity.aboutDarkRes : K10Activity.aboutLightRes;
            HtmlDialog.showRawResource(this, "ID_02_ABOUT_FRAGMENT", AboutInfo.getTitle(), aboutRes, versionNumber, email, website);
            return true;
        } else if (id == R.id.action_item_whatsnew) {
            (new WhatsNewDialog(K10Activity.this)).createDialog().show();
            return true;
        } else if (id == android.R.id.home) {
            ActionBar actionbar = actionBarSherlock.getActionBar();
            int flags = actionbar.getDisplayOptions();
            // Home is handled only while the home icon is shown. onCreate turns on the up flag, so
            // by default this just finishes; if a subclass clears that flag, DualPaneActivity is
            // started before finishing. With the home icon hidden, the press falls through and
            // false is returned.
            if ((flags & ActionBar.DISPLAY_SHOW_HOME) > 0) {
                if ((flags & ActionBar.DISPLAY_HOME_AS_UP) == 0) {
                    startActivity(DualPaneActivity.createIntent(this));
                } 
                finish();
                return true;
            }
        }
        
        return false;
    }
    
    @Override
    public void onBackPressed() {
        // an IllegalStateException thrown by super.onBackPressed() is ignored
        try {
            super.onBackPressed();
        } catch (IllegalStateException ignore) {}
    }
    
    // opens the options menu when the menu key is released
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu is opened here only when UiUtils reports that the menu key is not handled
        // elsewhere. Any other key or action goes to the platform handler.
        if (!UiUtils.isMenuKeyHandled() && (event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_MENU)) {
            openOptionsMenu();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    protected final Fragment replaceFragment(int pane, Fragment fragment) {
        // The pane's container id doubles as the back-stack name. Back-stack entries up to and
        // including the one with that name are popped at once, before the new fragment replaces
        // whatever the pane holds.
        String tagId = String.valueOf(pane);
        FragmentManager fm = getFragmentManager();
        fm.popBackStackImmediate(tagId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(pane, fragment);
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        fragmentTransaction.commit();
        return fragment;
    }
    
    /**
     * The add and the show are two separate transactions, both scheduled by commit, so the
     * returned fragment may not be attached yet when this returns.
     */
    protected final Fragment addFragment(int pane, Fragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.add(pane, fragment);
        fragmentTransaction.commit();
        fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.show(fragment);
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        fragmentTransaction.commit();
        return fragment;
    }
    
}
