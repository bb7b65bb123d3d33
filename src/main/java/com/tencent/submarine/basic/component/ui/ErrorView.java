package com.tencent.submarine.basic.component.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A page's error state: a title, a subtitle (the error code), a retry button and a back button.
 */
public class ErrorView extends LinearLayout {
    private final TextView mTitle;
    private final TextView mSubtitle;
    private final TextView mRetry;
    private final TextView mBack;

    public ErrorView(Context context) {
        this(context, null);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mTitle = addText(context, "");
        mSubtitle = addText(context, "");
        mRetry = addText(context, "Retry");
        mBack = addText(context, "Back");
        mBack.setVisibility(GONE);
    }

    private TextView addText(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public void setSubtitle(CharSequence subtitle) {
        mSubtitle.setText(subtitle);
    }

    public View getRetryView() {
        return mRetry;
    }

    /** Shows what went wrong under the title: the message and, when there is one, the code. */
    public void setErrorInfo(Integer errorCode, String errorMsg) {
        String msg = errorMsg == null ? "" : errorMsg;
        setSubtitle(errorCode == null ? msg : (msg + " " + errorCode).trim());
    }

    public void setOnRetryClick(OnClickListener listener) {
        mRetry.setOnClickListener(listener);
    }

    /** A back button shows only once it has a listener. */
    public void setBackClick(OnClickListener listener) {
        mBack.setOnClickListener(listener);
        mBack.setVisibility(listener == null ? GONE : VISIBLE);
    }
}
