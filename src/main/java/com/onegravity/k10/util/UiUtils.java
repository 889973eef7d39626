/*
 * Static UI helpers shared by the app's screens: reloading accounts before a screen shows, action
 * bar setup and spinner, orientation and platform checks, storing accounts in a Bundle by uuid,
 * closing streams quietly, and a web view client that hands non-web links to other apps. The
 * message dialog helpers pick one of two dialog fragments by the activity's type. Both fragments
 * are built from the same arguments bundle through createMessageDialog, and each reports its
 * closing through a different callback.
 */
package com.onegravity.k10.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.ActionBar;
import com.mail.core.dialog.DialogBuilder;
import com.onegravity.k10.Account;
import com.onegravity.k10.K10Application;
import com.onegravity.k10.R;
import com.onegravity.k10.coreui.regular.BaseDialogFragment;
import com.onegravity.k10.coreui.regular.K10Activity;
import com.onegravity.k10.coreui.settings.FragmentRemovedCallback;
import com.onegravity.k10.coreui.view.spinner.ActionBarSpinner;
import com.onegravity.k10.coreui.view.spinner.SpinnerEntry;
import com.onegravity.k10.coreui.view.spinner.SpinnerItems;
import com.onegravity.k10.preferences.AccountManager;

import java.io.Closeable;
import java.io.IOException;

public final class UiUtils {

    /**
     * Receives the entry picked in a spinner made by createSpinner, which passes it to the
     * ActionBarSpinner.
     */
    public interface SpinnerCallback {
        void onItemSelected(SpinnerEntry item);
    }

    /**
     * The orientation of the current configuration.
     */
    public static final class ScreenConfig {
        /**
         * Set once when the object is created, so a ScreenConfig does not follow later rotations;
         * call getScreenConfig again for the current orientation.
         */
        private final boolean landscape;

        ScreenConfig(boolean landscape) {
            this.landscape = landscape;
        }

        public boolean isLandscape() {
            return landscape;
        }

        public boolean isPortrait() {
            return !landscape;
        }
    }

    /**
     * Opens links the web view can't show (mailto: and the like) in the app that handles them.
     */
    public static class DefaultWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any URL starting with http (so https too) or file stays in the web view, which loads
            // it itself.
            if (url.startsWith("http") || url.startsWith("file")) {
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Starts the activity only when some app can handle the intent; otherwise the link is
            // silently dropped.
            if (K10Application.isIntentAvailable(intent)) {
                view.getContext().startActivity(intent);
            }
            // True in both cases, so the web view never tries to load such a link itself.
            return true;
        }
    }

    /**
     * Loads what every screen needs before it shows: the accounts.
     */
    public static void prepareActivity() {
        initialize();
    }

    public static void initialize() {
        AccountManager.getInstance().reloadAccounts(false);
    }

    public static void setupActionBar(Activity activity, ActionBar actionBar) {
        actionBar.setTitle(activity.getTitle());
    }

    public static void handleTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.activity_zoom_enter, R.anim.activity_zoom_exit);
    }

    /**
     * Releases the views below the given one so a destroyed activity holds on to none.
     */
    public static void unbindViews(Activity activity, int viewId) {
        View view = activity.findViewById(viewId);
        // A missing id gives null, which fails the instanceof test, so the call then does nothing.
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * Before Honeycomb the system opens the options menu on the menu key itself.
     */
    public static boolean isMenuKeyHandled() {
        // True on API levels below 11, false from 11 on.
        return !hasHoneycomb();
    }

    public static ScreenConfig getScreenConfig() {
        // Reads the application context's configuration, not that of any one activity.
        int orientation = K10Application.getAppContext().getResources().getConfiguration().orientation;
        return new ScreenConfig(orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    public static boolean hasHoneycomb() {
        // HONEYCOMB is API level 11.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Skips null and swallows an IOException from close, so it can sit in a finally block without
     * hiding an exception already thrown.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignore) {
        }
    }

    public static Account getAccount(Bundle bundle, String key) {
        // Reads the uuid stored under the key and resolves it through the AccountManager;
        // putAccount is the writing side.
        return AccountManager.getAccount(bundle.getString(key));
    }

    public static void putAccount(Bundle bundle, Account account, String key) {
        // A null account writes nothing, so the key stays absent or keeps any earlier value.
        if (account != null) {
            bundle.putString(key, account.getUuid());
        }
    }

    /**
     * Brings the activity up to date after another screen may have changed the settings.
     */
    public static void updateActivity(Activity activity) {
        // Only rebuilds the options menu, which makes onPrepareOptionsMenu run again.
        activity.invalidateOptionsMenu();
    }

    /**
     * Makes the spinner the action bar's custom view.
     */
    public static ActionBarSpinner createSpinner(Activity activity, ActionBar actionBar, SpinnerItems items, SpinnerCallback callback) {
        // Uses the action bar's themed context so the spinner matches the bar's look.
        ActionBarSpinner spinner = new ActionBarSpinner(actionBar.getThemedContext(), items, callback);
        actionBar.setCustomView(spinner);
        actionBar.setDisplayShowCustomEnabled(true);
        // Hides the title because the spinner takes its place.
        actionBar.setDisplayShowTitleEnabled(false);
        return spinner;
    }

    public static void showFormattedMessageDialog(Activity activity, String tag, int titleRes, int formatRes, String arg) {
        // Passes arg on as the one format argument of formatRes.
        showMessageDialog(activity, tag, titleRes, formatRes, arg);
    }

    /**
     * Shows a message dialog under the tag, its message filled with the arguments. A support
     * activity hears of its closing through onFragmentResult(dialog, null, cancelled), any other
     * through FragmentRemovedCallback.onFragmentRemoved(dialog, cancelled).
     */
    public static void showMessageDialog(Activity activity, String tag, int titleRes, int messageRes, Object... args) {
        Bundle bundle = new Bundle();
        bundle.putInt("titleRes", titleRes);
        // Formats the message now and stores it as plain text, so a recreated dialog can show it
        // without the arguments.
        bundle.putString("message", activity.getString(messageRes, args));
        // A support FragmentActivity gets the BaseDialogFragment, shown through showFragment; this
        // branch also needs the activity to be a K10Activity.
        if (activity instanceof FragmentActivity) {
            MessageDialogFragment dialog = new MessageDialogFragment();
            dialog.setArguments(bundle);
            ((K10Activity) activity).showFragment(tag, dialog);
        } else {
            NativeMessageDialogFragment dialog = new NativeMessageDialogFragment();
            dialog.setArguments(bundle);
            // Other activities use the platform fragment manager, and they must implement
            // FragmentRemovedCallback to hear of the dialog's closing.
            dialog.show(activity.getFragmentManager(), tag);
        }
    }

    /**
     * Both buttons share one listener, which tells them apart by its which argument.
     */
    private static Dialog createMessageDialog(Context context, Bundle args, DialogInterface.OnClickListener listener) {
        return new DialogBuilder(context)
                .withTitle(args.getInt("titleRes"))
                .withMessage(args.getString("message"))
                .setPositiveButton(R.string.okay_action, listener)
                .setNegativeButton(R.string.cancel_action, listener)
                .create();
    }

    public static class MessageDialogFragment extends BaseDialogFragment {
        @Override
        protected Dialog onCreateDialog(Context context, Bundle savedInstanceState) {
            return createMessageDialog(context, getArguments(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Any button other than OK counts as cancelled.
                    notifyFragmentClosed(null, which != AlertDialog.BUTTON_POSITIVE);
                }
            });
        }
    }

    public static class NativeMessageDialogFragment extends android.app.DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return createMessageDialog(getActivity(), getArguments(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((FragmentRemovedCallback) getActivity()).onFragmentRemoved(NativeMessageDialogFragment.this, which != AlertDialog.BUTTON_POSITIVE);
                }
            });
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Back or a touch outside the dialog also reports the dialog as cancelled.
            super.onCancel(dialog);
            ((FragmentRemovedCallback) getActivity()).onFragmentRemoved(this, true);
        }
    }
}
