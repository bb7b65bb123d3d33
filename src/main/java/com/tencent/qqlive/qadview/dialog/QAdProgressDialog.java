package com.tencent.qqlive.qadview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.tencent.qqlive.qaduikit.R;

/**
 * The ads' loading dialog: a spinner with a tip. It does not close on a touch outside, and the back key closes it
 * only once allowed (setIsDismissWhenBackPressed).
 */
public class QAdProgressDialog extends Dialog {
    private final String mTip;
    private boolean mIsDismissWhenBackPressed;

    public QAdProgressDialog(Context context, String tip) {
        super(context);
        mTip = tip;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qad_layout_progressdialog);
        TextView tipView = findViewById(R.id.qad_progress_dialog_tip);
        if (tipView != null) {
            tipView.setText(mTip);
        }
    }

    public void setIsDismissWhenBackPressed(boolean dismissWhenBackPressed) {
        mIsDismissWhenBackPressed = dismissWhenBackPressed;
    }

    @Override
    public void onBackPressed() {
        if (mIsDismissWhenBackPressed) {
            super.onBackPressed();
        }
    }
}
