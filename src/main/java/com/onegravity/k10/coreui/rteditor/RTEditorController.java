/*
 * Connects an RTEditText and an RTToolbar. registerEditor makes the controller the editor's link
 * listener, and registerToolbar hands the controller to the toolbar, which calls onToolbarButton
 * back. Bold and italic toggle a span over the selection straight away. The link button, or a tap
 * on an existing LinkSpan, opens LinkFragment with the current address and stores the text range
 * in linkStart/linkEnd. The dialog's answer returns through onFragmentResult, which links that
 * range and resets it to -1. The range is also written to and read from the saved instance state,
 * so a dialog that outlives a recreated activity still knows which text it is for.
 */
package com.onegravity.k10.coreui.rteditor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mail.core.dialog.DialogBuilder;
import com.onegravity.k10.Account;
import com.onegravity.k10.R;
import com.onegravity.k10.coreui.regular.BaseDialogFragment;
import com.onegravity.k10.coreui.regular.K10Activity;
import com.onegravity.k10.coreui.rteditor.spans.BoldSpan;
import com.onegravity.k10.coreui.rteditor.spans.ItalicSpan;
import com.onegravity.k10.coreui.rteditor.spans.LinkSpan;

/**
 * Joins a rich-text editor and its toolbar: applies the toolbar's effects to the editor's
 * selection and asks for a link's address in a dialog.
 */
public class RTEditorController implements LinkSpan.OnLinkClickListener {
    /**
     * Tag under which the link dialog is shown; onFragmentResult uses it to tell the dialog's
     * result from other fragments' results.
     */
    private static final String LINK_FRAGMENT_TAG = "ID_RTE_LINK_FRAGMENT";

    private final K10Activity activity;
    private final boolean formatting;
    private final boolean links;
    private RTEditText editor;
    // the text that the open link dialog is for
    private int linkStart = -1, linkEnd = -1;

    /**
     * @param formatting whether the toolbar offers bold and italic
     * @param links whether the toolbar offers links
     */
    public RTEditorController(Activity activity, Account account, boolean formatting, boolean links, Bundle savedInstanceState) {
        // The cast requires the activity to be a K10Activity, whose showFragment opens the dialog.
        this.activity = (K10Activity) activity;
        this.formatting = formatting;
        this.links = links;
        // Restores the range written by onSaveInstanceState; a missing key falls back to -1, the
        // "no dialog" value.
        if (savedInstanceState != null) {
            linkStart = savedInstanceState.getInt("RTE_LINK_START", -1);
            linkEnd = savedInstanceState.getInt("RTE_LINK_END", -1);
        }
    }

    /**
     * Call this before any toolbar press or link tap, because onToolbarButton and onLinkClick read
     * the editor directly.
     */
    public void registerEditor(RTEditText editor) {
        this.editor = editor;
        editor.setLinkListener(this);
    }

    /**
     * The toolbar shows only the buttons the constructor's flags allow and wires them back to
     * onToolbarButton.
     */
    public void registerToolbar(ViewGroup container, RTToolbar toolbar) {
        toolbar.setController(this, formatting, links);
    }

    /**
     * Any code other than BOLD or ITALIC is treated as the link button.
     */
    void onToolbarButton(int button) {
        if (button == RTToolbar.BOLD) {
            editor.toggleSpan(BoldSpan.class, new BoldSpan());
        } else if (button == RTToolbar.ITALIC) {
            editor.toggleSpan(ItalicSpan.class, new ItalicSpan());
        } else {
            // The first LinkSpan overlapping the selection supplies the preset address, but the
            // range stays the selection: with 4..9 selected and a link over 6..12, the dialog
            // shows that link's URL and any result applies to 4..9.
            LinkSpan[] spans = editor.getText().getSpans(editor.getSelectionStart(), editor.getSelectionEnd(), LinkSpan.class);
            showLinkDialog(editor.getSelectionStart(), editor.getSelectionEnd(), spans.length > 0 ? spans[0].getURL() : "");
        }
    }

    @Override
    public void onLinkClick(LinkSpan linkSpan) {
        // A tapped link uses the span's own range, not the current selection.
        Editable text = editor.getText();
        showLinkDialog(text.getSpanStart(linkSpan), text.getSpanEnd(linkSpan), linkSpan.getURL());
    }

    private void showLinkDialog(int start, int end, String url) {
        // An empty selection (start == end) opens no dialog. A span no longer in the text gives -1
        // for both ends and is skipped the same way.
        if (start < end) {
            linkStart = start;
            linkEnd = end;
            LinkFragment fragment = new LinkFragment();
            Bundle args = new Bundle();
            args.putString("url", url);
            fragment.setArguments(args);
            activity.showFragment(LINK_FRAGMENT_TAG, fragment);
        }
    }

    /**
     * Must be called from the activity's state saving, or the constructor finds no range after
     * recreation.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("RTE_LINK_START", linkStart);
        outState.putInt("RTE_LINK_END", linkEnd);
    }

    /**
     * Lets go of the editor; what it holds is the activity's to save.
     */
    public void onDestroy(boolean saveChanges) {
        // The null check makes repeated calls harmless.
        if (editor != null) {
            editor.setLinkListener(null);
            editor = null;
        }
    }

    /**
     * The controller starts no activity, so it handles no activity result.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Handles the link dialog's result: links the text to the address (an empty one unlinks it).
     */
    public boolean onFragmentResult(Fragment fragment, Object result, boolean canceled) {
        // Returning false for other fragments lets the caller route their results elsewhere.
        if (!LINK_FRAGMENT_TAG.equals(fragment.getTag())) {
            return false;
        }
        // A cancelled dialog leaves the text unchanged, and after onDestroy there is no editor to
        // change.
        if (!canceled && editor != null) {
            editor.setLink(linkStart, linkEnd, (String) result);
        }
        // Cleared on every result, cancelled or not, so a stale range is never reused.
        linkStart = linkEnd = -1;
        return true;
    }

    /**
     * Dialog with one edit field, prefilled from the "url" argument. OK reports the trimmed text
     * as not cancelled; Cancel reports null as cancelled, both through notifyFragmentClosed.
     */
    public static class LinkFragment extends BaseDialogFragment {
        @Override
        protected Dialog onCreateDialog(Context context, Bundle savedInstanceState) {
            final EditText url = new EditText(context);
            url.setHint(R.string.rte_link_hint);
            url.setText(getArguments().getString("url"));
            return new DialogBuilder(context)
                    .withTitle(R.string.rte_link)
                    .setView(url)
                    .setPositiveButton(R.string.okay_action, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Trimming makes an address of only spaces count as empty.
                            notifyFragmentClosed(url.getText().toString().trim(), false);
                        }
                    })
                    .setNegativeButton(R.string.cancel_action, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            notifyFragmentClosed(null, true);
                        }
                    })
                    .create();
        }
    }
}
