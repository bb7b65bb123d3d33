/*
 * Loading progress strip inflated from a layout and driven by loading callbacks. loading sets the
 * bar's value and shows the whole frame, hiding it at 100, while finish hides only the inner bar.
 * setViewVisibility skips null views, unchanged visibility and any value other than VISIBLE,
 * INVISIBLE or GONE.
 */
package com.tencent.qqlive.qadcore.webview.business;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.tencent.qqlive.qadcore.R;

/**
 * webView加载进度条
 */
public class H5Progressbar extends FrameLayout implements H5LoadingProxy {

    private ProgressBar mProgressBar;

    public H5Progressbar(Context context) {
        this(context, null);
    }

    public H5Progressbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public H5Progressbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the layout to the frame, so the returned root is the
        // frame itself.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.qad_h5_progressbar, this);
        mProgressBar = rootView.findViewById(R.id.progress_bar);
    }

    @Override
    public void loading(int progress) {
        if (mProgressBar == null) {
            return;
        }

        // At 100 the frame is hidden, but the bar still gets the value.
        if(progress == 100) {
            setViewVisibility(this, View.INVISIBLE);
        } else {
            setViewVisibility(this, View.VISIBLE);
        }
        mProgressBar.setProgress(progress);
    }

    @Override
    public void finish() {
        if (mProgressBar == null) {
            return;
        }
        // Only the inner bar is hidden; loading changes only the frame, so it won't show the bar
        // again.
        setViewVisibility(mProgressBar, View.INVISIBLE);
    }

    public void setViewVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            if (visibilityValid(visibility)) {
                view.setVisibility(visibility);
            }
        }
    }

    private boolean visibilityValid(int visibility) {
        return visibility == View.VISIBLE || visibility == View.GONE || visibility == View.INVISIBLE;
    }
}
