/*
 * Builds the layout in code: title and text stacked and centred, then a row with the two choice
 * views. Each choice reports its button constant and this dialog to the listener; text is set
 * through the setters after construction.
 */
package com.tencent.submarine.business.framework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title, a text and two choices: the left one answers BUTTON_NEGATIVE, the right one
 * BUTTON_POSITIVE to the click listener.
 */
public class CommonChoiceDialog extends Dialog {
    private final TextView mTitle;
    private final TextView mContent;
    private final TextView mLeft;
    private final TextView mRight;

    /**
     * clickListener must not be null, since every click calls it; nothing here dismisses the
     * dialog, so the listener must do so if needed.
     */
    public CommonChoiceDialog(Context context, DialogInterface.OnClickListener clickListener) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        mTitle = add(root, context);
        mContent = add(root, context);
        LinearLayout buttons = new LinearLayout(context);
        // A LinearLayout is horizontal by default, so the two choices sit side by side, left then
        // right.
        root.addView(buttons);
        mLeft = add(buttons, context);
        mRight = add(buttons, context);
        mLeft.setOnClickListener(v -> clickListener.onClick(this, DialogInterface.BUTTON_NEGATIVE));
        mRight.setOnClickListener(v -> clickListener.onClick(this, DialogInterface.BUTTON_POSITIVE));
        setContentView(root);
    }

    private static TextView add(LinearLayout parent, Context context) {
        TextView view = new TextView(context);
        // Padding is in pixels, so its size on screen depends on the display density.
        view.setPadding(24, 24, 24, 24);
        parent.addView(view);
        return view;
    }

    /**
     * Overloads Dialog.setTitle with a String parameter, so it fills the title view rather than
     * the window title; a non-String CharSequence still goes to Dialog's own setTitle.
     */
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setContent(String content) {
        mContent.setText(content);
    }

    public void setLeftText(String text) {
        mLeft.setText(text);
    }

    public void setRightText(String text) {
        mRight.setText(text);
    }
}
