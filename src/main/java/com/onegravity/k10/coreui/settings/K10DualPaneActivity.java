/*
 * Two-pane activity that inflates a QuadPaneLayout, split vertically or horizontally according to
 * orientation and app settings, and fills each empty pane with a fragment from the subclass. Pane
 * proportions are read from the activity's private preferences on setup, updated through the
 * PaneSizeListener callback and saved in onDestroy. In single-pane mode an action bar spinner
 * built from subclass items drives onSpinnerItemSelected. MessageEvents from the app event bus set
 * the action bar title, or the spinner title when a custom view is shown.
 */
package com.onegravity.k10.coreui.settings;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.app.core.prefs.PrefKey;
import com.common.core.event.MessageEvent;
import com.common.core.eventbus.AppEventBus;
import com.onegravity.k10.K10Application;
import com.onegravity.k10.R;
import com.onegravity.k10.activity.ActivityController;
import com.onegravity.k10.coreui.regular.FragmentHost;
import com.onegravity.k10.coreui.view.QuadPaneLayout;
import com.onegravity.k10.coreui.view.spinner.ActionBarSpinner;
import com.onegravity.k10.coreui.view.spinner.SpinnerEntry;
import com.onegravity.k10.coreui.view.spinner.SpinnerItem;
import com.onegravity.k10.coreui.view.spinner.SpinnerItems;
import com.onegravity.k10.util.UiUtils;

/**
 * Activity with two panes, each holding a fragment.
 */
@TargetApi(11)
public abstract class K10DualPaneActivity extends K10Activity implements FragmentHost, QuadPaneLayout.PaneSizeListener {

	/**
	 * Assigned in initPanes; isDualPaneMode reads it, so nothing may ask for the pane mode before
	 * initPanes has run.
	 */
	private transient UiUtils.ScreenConfig screenConfig;

    /**
     * Created only in single-pane mode, so it stays null while both panes are shown.
     */
    transient ActionBarSpinner actionBarSpinner;

    // pane sizes set by user
    private transient float portraitProportion = QuadPaneLayout.DEFAULT_PROPORTION;
    /**
     * Kept current by onPaneSizesChanged and written back in onDestroy.
     */
    private transient float landscapeProportion = QuadPaneLayout.DEFAULT_PROPORTION;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         // Runs after super.onCreate so the theme and action bar are ready before the content view
         // is set.
         initPanes();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // The old fragments go with the old layout, so initPanes creates both panes anew.
        getFragmentManager().beginTransaction().remove(getFirstFragment()).remove(getFragmentManager().findFragmentById(R.id.fragment2)).commit();
        // The removal runs synchronously, so the null checks in initPanes find both panes empty
        // and create fresh fragments.
        getFragmentManager().executePendingTransactions();
        initPanes();
    }
    
    private void initPanes() {
        screenConfig = UiUtils.getScreenConfig();
        int layout;
        // For example, a landscape screen with vertical split enabled for landscape uses the
        // vertical-split layout; a portrait screen with only the landscape setting on gets the
        // horizontal one.
        if ((screenConfig.isLandscape() && K10Application.isVerticalSplitLandscape()) ||
            (screenConfig.isPortrait() && K10Application.isVerticalSplitPortrait())) {
            layout = R.layout.quadpane_verticalsplit;
        } else {
            layout = R.layout.quadpane_horizontalsplit;
        }
        actionBarSherlock.setContentView(layout);

        // Registration lets the bus deliver onEventMainThread; onDestroy unregisters.
        AppEventBus.getInstance().register(this);
        
        // Fragments are created only for empty panes, so fragments the fragment manager restored
        // after recreation are reused rather than duplicated.
        if (getFirstFragment() == null) {
            Fragment frag1 = createFirstFragment();
            addFragment(R.id.fragment1, frag1);
        }
        if (getFragmentManager().findFragmentById(R.id.fragment2) == null) {
            Fragment frag2 = createSecondFragment();
            addFragment(R.id.fragment2, frag2);
        }
        
        QuadPaneLayout qsl = (QuadPaneLayout) findViewById(R.id.root_layout);
        qsl.setVisibility(QuadPaneLayout.PaneVisibility.PANE1_PANE2, isDualPaneMode(), true);

        try {
            String prefix = PrefKey.SETTINGS.getPrefix();
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            // Both keys carry the settings prefix and fall back to DEFAULT_PROPORTION. Any
            // exception stops the restore, and the layout keeps its own sizes.
            portraitProportion = prefs.getFloat(prefix + "proportionPortrait", QuadPaneLayout.DEFAULT_PROPORTION);
            landscapeProportion = prefs.getFloat(prefix + "proportionLandscape", QuadPaneLayout.DEFAULT_PROPORTION);
            qsl.setPaneSizes(portraitProportion, landscapeProportion);
        } catch (Exception ignore) {}
        
        // The spinner exists only when a single pane is shown. The callback casts each selected
        // entry to SpinnerItem, and the boolean from populateSpinner is not checked.
        if (!isDualPaneMode()) {
            SpinnerItems spinnerItems = new SpinnerItems();
            populateSpinner(spinnerItems);
            this.actionBarSpinner = UiUtils.createSpinner(
                    K10DualPaneActivity.this, 
                    K10DualPaneActivity.this.actionBarSherlock.getActionBar(), 
                    spinnerItems, 
                    new UiUtils.SpinnerCallback() {
                        @Override
                        public void onItemSelected(SpinnerEntry item) {
                            K10DualPaneActivity.this.onSpinnerItemSelected((SpinnerItem) item);
                        }
                    });
        }
    }
    
    @Override
    public void onDestroy() {
        // Saves whatever proportions the layout last reported, falling back to the values loaded
        // on setup if none were reported.
        super.onDestroy();
        AppEventBus.getInstance().unregister(this);
        
        try {
            String prefix = PrefKey.SETTINGS.getPrefix();
            SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
            editor.putFloat(prefix + "proportionPortrait", portraitProportion);
            editor.putFloat(prefix + "proportionLandscape", landscapeProportion);
            editor.commit();
        } catch (Exception ignore) {}
    }
    
    protected abstract Fragment createFirstFragment();
    protected abstract Fragment createSecondFragment();
    
    @Override
    public final ActivityController getActivityController() {
        // Returns null.
        return null;
    }

    protected abstract void onSpinnerItemSelected(SpinnerItem item);
    protected abstract boolean populateSpinner(SpinnerItems spinnerItems);
    
    /**
     * In dual-pane mode only events whose pane id is fragment1 update the title, so the first pane
     * owns it; for example, an event from fragment2 is dropped. In single-pane mode every event
     * applies. The update is posted with runOnUiThread. When the action bar shows a custom view,
     * the bar's own title and subtitle are cleared and the text goes to the spinner.
     */
    public void onEventMainThread(MessageEvent e) {
        if (isDualPaneMode()) {
            int paneId = e.getPaneId();
            boolean isChild = R.id.fragment1 == paneId;
            if (!isChild) {
                return;
            }
        }

        final String title = e.getTitle();
        final String subtitle = e.getSubtitle();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActionBar actionBar = actionBarSherlock.getActionBar();
                int options = actionBar.getDisplayOptions();
                if ((options & ActionBar.DISPLAY_SHOW_CUSTOM) != 0) {
                    actionBar.setTitle(null);
                    actionBar.setSubtitle(null);
                    actionBarSpinner.setTitle(title, subtitle);
                } else {
                    actionBar.setTitle(title);
                    actionBar.setSubtitle(subtitle);
                }
            }
        });
    }
    
    /**
     * Fixed answers for FragmentHost; being final, subclasses cannot turn these features on.
     */
    @Override
    public final boolean canShowSpinner() {
        return false;
    }

    @Override
    public final boolean isPaneDraggable() {
        return false;
    }

    @Override
    public final boolean isHomeVisible() {
        return false;
    }

    @Override
    public final void onPaneSizesChanged(float portraitProportion, float landscapeProportion) {
        // Only stored here; the values are persisted in onDestroy.
        this.portraitProportion = portraitProportion;
        this.landscapeProportion = landscapeProportion;
    }

    protected final Fragment getFirstFragment() {
        return getFragmentManager().findFragmentById(R.id.fragment1);
    }
    
    private boolean isDualPaneMode() {
        // Depends on the orientation in screenConfig, which initPanes refreshes.
        return K10Application.isDualPaneEnabled(PrefKey.SETTINGS, screenConfig.isLandscape(), false);
    }
    
}
