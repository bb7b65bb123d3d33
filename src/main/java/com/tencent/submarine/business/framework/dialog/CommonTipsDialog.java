/*
 * Builds the layout in code: title, text and one button stacked and centred. The button reports
 * BUTTON_POSITIVE and this dialog to the listener; text is set through the setters after
 * construction.
 */
package com.tencent.submarine.business.framework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title, a text and one button, which answers BUTTON_POSITIVE to the click
 * listener; it may fill the screen.
 */
public class CommonTipsDialog extends Dialog {
    private final TextView mTitle;
    private final TextView mContent;
    private final TextView mButton;

    public CommonTipsDialog(Context context, DialogInterface.OnClickListener clickListener) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        mTitle = add(root, context);
        mContent = add(root, context);
        mButton = add(root, context);
        // clickListener must not be null, since every click calls it; nothing here dismisses the
        // dialog, so the listener must do so if needed.
        mButton.setOnClickListener(v -> clickListener.onClick(this, DialogInterface.BUTTON_POSITIVE));
        setContentView(root);
    }

    /**
     * Padding is in pixels, so its size on screen depends on the display density.
     */
    private static TextView add(LinearLayout parent, Context context) {
        TextView view = new TextView(context);
        view.setPadding(24, 24, 24, 24);
        parent.addView(view);
        return view;
    }

    /**
     * Overloads Dialog.setTitle with a String parameter, so it fills the title view rather than
     * the window title.
     */
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setContent(String content) {
        mContent.setText(content);
    }

    public void setButtonText(String text) {
        mButton.setText(text);
    }

    public void setContainerFullScreen() {
        // Stretches the dialog window to match its parent in both directions; does nothing when
        // there is no window.
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
