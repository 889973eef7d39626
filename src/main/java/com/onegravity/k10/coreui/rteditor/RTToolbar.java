/*
 * Creates the bold, italic and link buttons in that order in its constructor. setController hides
 * the buttons the flags rule out and gives all three one shared listener. That listener maps the
 * clicked view to a button code and forwards it to the controller's onToolbarButton. Until
 * setController is called, the buttons do nothing.
 */
package com.onegravity.k10.coreui.rteditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.onegravity.k10.R;

/**
 * The rich-text toolbar: bold, italic and link buttons acting on the controller's editor.
 */
public class RTToolbar extends LinearLayout {
    /**
     * Codes passed to RTEditorController.onToolbarButton.
     */
    static final int BOLD = 0, ITALIC = 1, LINK = 2;

    private final Button bold, italic, link;

    public RTToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        bold = addButton(R.string.rte_bold);
        italic = addButton(R.string.rte_italic);
        link = addButton(R.string.rte_link);
    }

    private Button addButton(int textRes) {
        Button button = new Button(getContext());
        button.setText(textRes);
        addView(button);
        return button;
    }

    void setController(final RTEditorController controller, boolean formatting, boolean links) {
        bold.setVisibility(formatting ? VISIBLE : GONE);
        italic.setVisibility(formatting ? VISIBLE : GONE);
        link.setVisibility(links ? VISIBLE : GONE);
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Compares by identity; any view that is not the bold or italic button counts as
                // LINK.
                controller.onToolbarButton(view == bold ? BOLD : view == italic ? ITALIC : LINK);
            }
        };
        bold.setOnClickListener(listener);
        italic.setOnClickListener(listener);
        link.setOnClickListener(listener);
    }
}
