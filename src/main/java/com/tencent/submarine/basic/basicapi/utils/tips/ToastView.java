package com.tencent.submarine.basic.basicapi.utils.tips;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The in-window toast holder: show(duration) makes it visible and hides it again after duration
 * milliseconds; a new show restarts the time. It is also a toast's content: an icon over a tip
 * (setToastIcon, setToastTips).
 */
public class ToastView extends FrameLayout {
    private final Runnable mHideRunnable = () -> setVisibility(View.GONE);

    public ToastView(Context context) {
        super(context);
    }

    public void show(long duration) {
        removeCallbacks(mHideRunnable);
        setVisibility(View.VISIBLE);
        postDelayed(mHideRunnable, duration);
    }

    private TextView mTipsView;

    private TextView tipsView() {
        if (mTipsView == null) {
            mTipsView = new TextView(getContext());
            mTipsView.setTextColor(Color.WHITE);
            mTipsView.setGravity(Gravity.CENTER);
            mTipsView.setCompoundDrawablePadding(8);
            addView(mTipsView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        return mTipsView;
    }

    public void setToastIcon(Drawable icon) {
        tipsView().setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
    }

    public void setToastTips(CharSequence tips) {
        tipsView().setText(tips);
    }
}
