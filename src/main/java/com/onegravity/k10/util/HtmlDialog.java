/*
 * Shows an HTML page inside a dialog, taken either from a network URL or from a raw resource whose
 * {0}, {1}, ... slots are filled with given strings. The static show methods pack the options into
 * Intent extras and start HtmlDialogActivity, which reads them (or its restored state) in onCreate
 * and, on each onPostResume, builds an HtmlDialogFragment and shows it under the given tag. The
 * fragment keeps its arguments in onCreate, builds the WebView dialog with Ok and Back buttons in
 * onCreateDialog, and loads the page in onStart, preferring a URL over HTML. Raw HTML is read and
 * filled once, when the fragment is created, and travels as a plain string argument. The
 * activity's onFragmentResult removes the fragment and finishes, whatever the result.
 */
package com.onegravity.k10.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.mail.core.dialog.DialogBuilder;
import com.onegravity.k10.K10Application;
import com.onegravity.k10.R;
import com.onegravity.k10.coreui.regular.BaseDialogFragment;
import com.onegravity.k10.coreui.regular.FragmentCallback;
import com.onegravity.k10.coreui.regular.K10DialogActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class HtmlDialog {
    
    /**
     * show dialog for the given URL resource
     * (two buttons: ok and back)
     */
    public static void show(Activity activity, String tag, int headerStringId, String url) {
        // The url extra makes the activity take the network branch, where newInstance always shows
        // the Back button; a null url sends it to the raw-resource branch instead.
        Intent intent = new Intent(activity, HtmlDialogActivity.class);
        intent.putExtra("showBackButton", true);
        intent.putExtra("fragmentTag", tag);
        intent.putExtra("headerRes", headerStringId);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    /**
     * Show dialog for the given Html file from resource (only one button: ok).
     * You can provide placeholder values for "{0}, {1}, ... " that will be used
     * to fill the placeholder slots (extra parameters)
     */
    public static void showRawResource(Activity activity, String tag, int headerId, int fileId, String... placeholders) {
        // No url extra is set, so the activity takes the raw-resource branch and the Back button
        // is hidden.
        Intent intent = new Intent(activity, HtmlDialogActivity.class);
        intent.putExtra("showBackButton", false);
        intent.putExtra("fragmentTag", tag);
        intent.putExtra("headerRes", headerId);
        intent.putExtra("rawFileId", fileId);
        // The varargs travel as a String[] extra; a call with no placeholders stores an empty
        // array, which leaves the HTML unchanged.
        intent.putExtra("args", placeholders);
        activity.startActivity(intent);
    }
    
    /**
     * This activity is the container to host the fragment
     */
    public static class HtmlDialogActivity extends K10DialogActivity implements FragmentCallback {
        
        // Ok and Back buttons?
        private boolean showBackButton;
        
        // the fragment tag
        private String fragmentTag;
        
        // Header string. This is what is shown in the dialog's title bar.
        private int headerRes;
        
        // Network URL, optional. If this is present, the HTML is not loaded from
        // resources and args is ignored.
        private String url;
        
        // resource file
        private int rawFileId;
        
        // place holder values for Html elements (e.g. {0}, {1}, ...)
        private String[] args;
        
        /**
         * A fresh start reads the Intent extras, with headerRes -1 and rawFileId 0 when missing; a
         * recreated activity reads the "m"-prefixed keys instead, so these keys must match the
         * ones written in onSaveInstanceState.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null) {
                Intent intent = getIntent();
                showBackButton = intent.getBooleanExtra("showBackButton", true);
                fragmentTag = intent.getStringExtra("fragmentTag");
                headerRes = intent.getIntExtra("headerRes", -1);
                url = intent.getStringExtra("url");
                rawFileId = intent.getIntExtra("rawFileId", 0);
                args = intent.getStringArrayExtra("args"); 
            }
            else {
                // url and args are only saved when non-null, so a missing key restores them as
                // null, matching their state before recreation.
                showBackButton = savedInstanceState.getBoolean("mShowBackButton");
                fragmentTag = savedInstanceState.getString("mFragmentTag");
                headerRes = savedInstanceState.getInt("mHeaderRes");
                url = savedInstanceState.getString("mUrl");
                rawFileId = savedInstanceState.getInt("mRawFileId");
                args = savedInstanceState.getStringArray("mArgs");
            }
        }

        /**
         * Persists every option so that a recreated activity can rebuild the same fragment in
         * onPostResume.
         */
        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putBoolean("mShowBackButton", showBackButton);
            outState.putString("mFragmentTag", fragmentTag);
            outState.putInt("mHeaderRes", headerRes);
            outState.putInt("mRawFileId", rawFileId);
            if (url != null) outState.putString("mUrl", url);
            if (args != null) outState.putStringArray("mArgs", args);
        }
        
        /**
         * Runs after every resume, not only the first, so a new fragment is built each time; in
         * the raw-resource case this reads and fills the file again on the calling thread.
         */
        @Override
        public void onPostResume() {
            super.onPostResume();
            HtmlDialogFragment fragment;
            // A non-null url wins: showBackButton, rawFileId and args are then ignored.
            if (url != null) {
                fragment = HtmlDialogFragment.newInstance(headerRes, url);
            }
            else {
                fragment = HtmlDialogFragment.newInstanceWithHtml(showBackButton, headerRes, rawFileId, args);
            }
            showFragment(fragmentTag, fragment);
        }

        /**
         * The result and ok flag are ignored; any result removes the fragment by its own tag and
         * closes the host activity.
         */
        @Override
        public final boolean onFragmentResult(Fragment f, Object result, boolean ok) {
            removeFragment(f.getTag());
            finish();
            return true;    
        }
        
    }
    
    /**
     * HTML fragment class
     */
    public static final class HtmlDialogFragment extends BaseDialogFragment {

        /**
         * Read buffer shared by all instances; access is synchronized on the buffer itself.
         */
        private static char[] charBuffer = new char[4096];

        // A WebView that is used to display HTML pages.
        private WebView webView;
        
        /**
         * Captured in onCreate; onCreateDialog and onStart read only from here, so they rely on
         * onCreate having run first.
         */
        private Bundle fragmentArgs;
        
        /**
         * show dialog for the given URL resource
         * (two buttons: ok and back)
         */
        public static HtmlDialogFragment newInstance(int header, String url) {
            // Only the URL is stored and no "html" key, so onStart always takes the loadUrl
            // branch.
            HtmlDialogFragment instance = new HtmlDialogFragment();
            Bundle args = new Bundle();
            args.putBoolean("showBackButton", true);
            args.putInt("headerRes", header);
            args.putString("url", url);
            instance.setArguments(args);
            return instance;
        }
        
        /**
         * Show dialog for the given Html file from resource.
         * You can provide placeholder values that will be used to fill the placeholder 
         * slots of the form "{0}, {1}, ... ".
         */
        public static HtmlDialogFragment newInstanceWithHtml(boolean showBackButton, int header, int fileId, String... placeholder) {
            // The HTML is read and filled here, at construction, and stored as a string, so the
            // fragment never opens the raw resource itself.
            HtmlDialogFragment instance = new HtmlDialogFragment();
            Bundle args = new Bundle();
            args.putBoolean("showBackButton", showBackButton);
            args.putInt("headerRes", header);
            // loadHtml yields an empty string when reading fails, and onStart then loads nothing.
            String html = loadHtml(fileId, placeholder);
            args.putString("html", html);
            instance.setArguments(args);
            return instance;
        }
        
        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            fragmentArgs = getArguments();
        }
        
        @SuppressLint("NewApi")
        @Override
        protected final Dialog onCreateDialog(final Context context, Bundle savedInstanceState) {
            // Defaults to true when the key is missing; the header id defaults to 0.
            boolean showBackButton = fragmentArgs.getBoolean("showBackButton", true);
            int header = fragmentArgs.getInt("headerRes");
            
            // inflate layout
            View view = View.inflate(context, R.layout.html, null);
            
            // setup webview
            webView = (WebView) view.findViewById(R.id.webView);
            // Zoom is enabled with the built-in controls; on Honeycomb and later only the
            // on-screen zoom buttons are hidden, and the hasHoneycomb guard is what makes the
            // NewApi suppression hold.
            WebSettings webSettings = webView.getSettings();
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            if (UiUtils.hasHoneycomb()) {
                webSettings.setDisplayZoomControls(false);
            }
            
            // resolve info icon for dialog
            TypedValue typedValue = new TypedValue();
            // With resolveRefs true, typedValue.resourceId receives the drawable id the current
            // theme assigns to the info-icon attribute.
            context.getTheme().resolveAttribute(R.attr.k10_icDialogInfo, typedValue, true);
            
            // create dialog
            DialogBuilder dialogBuilder = new DialogBuilder(context);
            Dialog dialog = dialogBuilder
                    .withIcon(typedValue.resourceId)
                    .withTitle(header)
                    .setView(view)
                    .create();
            
            // setup ok button
            Button ok = (Button) view.findViewById(R.id.buttonHTMLOk);
            // The Ok button lives in the inflated layout rather than the dialog builder, so the
            // click handler closes the dialog itself.
            ok.setText(R.string.okay_action);
            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Any exception from dismiss is swallowed so that notifyFragmentClosed still
                    // runs afterwards.
                    try {
                        dismiss();
                    }
                    catch (Exception e) {
                    }
                    notifyFragmentClosed(null, false);                 
                }
            });
            
            // setup back button
            final Button backButton = (Button) view.findViewById(R.id.buttonHTMLBack);
            // Back is shown only for URL dialogs or when the caller asked for it; it steps through
            // the WebView history rather than closing the dialog.
            if (showBackButton) {
                backButton.setText(R.string.back_action);
                backButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // goBack is attempted only when history exists; the button's enabled state
                        // is then recomputed from the history.
                        try {
                            if (webView.canGoBack()) {
                                webView.goBack();
                            }
                        }
                        catch (Exception e) {
                        }
                        backButton.setEnabled(webView.canGoBack());                 
                    }
                });

                // Starts from the current history; onPageFinished keeps it in sync after each
                // load.
                backButton.setEnabled(webView.canGoBack());
                backButton.setVisibility(View.VISIBLE);
            }
            else {
                // GONE, not INVISIBLE, so the hidden button takes no space in the layout.
                backButton.setVisibility(View.GONE);
            }
                
            // adapt button layout if "back" becomes enabled or disabled
            // After each page load this syncs the back button with the history. It requests a
            // layout only when the enabled state actually changed.
            webView.setWebViewClient(new UiUtils.DefaultWebViewClient() {
                @Override
                public void onPageFinished(WebView webView, String url) {
                    // Passes the fragment's own webView field, the same view this client is
                    // attached to.
                    super.onPageFinished(HtmlDialogFragment.this.webView, url);
                    boolean backWasEnabled = backButton.isEnabled();
                    boolean backIsEnabled = HtmlDialogFragment.this.webView.canGoBack();
                    backButton.setEnabled(backIsEnabled);
                    if (backWasEnabled != backIsEnabled) {
                        view.requestLayout();
                    }
                }
            });
            
            return dialog;
        }
        
        /**
         * Runs on every start of the fragment, so the page is loaded again each time it restarts.
         */
        @Override
        public final void onStart() {
            super.onStart();

            String url = fragmentArgs.getString("url");
            String html = fragmentArgs.getString("html");
            // If both url and html are empty or missing, the WebView stays blank.
            if (!StringUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }
            else if (!StringUtils.isEmpty(html)) {
                // Relative links in the raw HTML resolve against the app website string; no
                // history URL is given.
                String baseUrl = K10Application.getAppContext().getString(R.string.app_website);
                webView.loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null);
            }
        }

        /**
         * loads the HTML page given by fileId. 
         * A number of place holders for dynamic content can be provided.
         * (place holders are of the form {0}, {1}, ...)
         */
        public static String loadHtml(int fileId, String... placeholder) {
            // load resource 
            String result = "";
            InputStream inputStream = null;
            BufferedReader bufferedReader = null;
            try {
                // Uses the application context so this static method works without an activity.
                Context context = K10Application.getAppContext();
                inputStream = context.getResources().openRawResource(fileId);
                if (inputStream != null) {
                    // The resource is decoded as UTF-8 through a 4096-char buffered reader.
                    bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"), 4096);
                    StringBuilder resultBuilder = new StringBuilder();
                    // Concurrent calls share one static buffer, so the lock is held for the whole
                    // read to keep their chunks from mixing.
                    synchronized (charBuffer) {
                        int len = bufferedReader.read(charBuffer);
                        // read returns -1 at end of stream, which ends the loop; each chunk of len
                        // chars is appended in order.
                        while (len > 0) {
                            resultBuilder.append(charBuffer, 0, len);
                            len = bufferedReader.read(charBuffer);
                        }
                        result = resultBuilder.toString();
                    }
                }
            }
            catch (IOException e) {
                // On an IOException result stays empty, because it is only assigned after the full
                // read, so partial content is discarded.
                AppLog.error("K-@", e.getMessage(), e);
            }
            finally {
                // Runs on both success and failure, closing the stream even when the reader was
                // never created.
                UiUtils.closeQuietly(inputStream);
                UiUtils.closeQuietly(bufferedReader);
            }
            
            // Placeholders are applied even after a failed read, where they leave the empty string
            // unchanged.
            result = fillPlaceholders(result, placeholder);
            return result;
        }
        
        /**
         * Replaces every occurrence of "{i}" with placeholder[i], in index order; for example
         * "a{0}b{1}{0}" with ["x", "y"] becomes "axbyx", and slots beyond the array length, such
         * as "{2}", stay as written.
         */
        private static String fillPlaceholders(String text, String... placeholder) {
            for (int i = 0; i < placeholder.length; i++) {
                text = text.replace("{" + i + "}", placeholder[i].toString());
            }
            return text; 
        }

    }
}
