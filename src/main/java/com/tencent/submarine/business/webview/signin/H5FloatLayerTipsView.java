/*
 * An overlay frame that inflates a loading indicator and an error panel with a retry button, and
 * shows at most one of the two according to a status code. Callers attach the retry listener,
 * switch between loading and error with updateStatus, and hide both panels with reset.
 */
package com.tencent.submarine.business.webview.signin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.submarine.basic.component.ui.loading.ArrowLoadingView;
import com.tencent.submarine.business.webview.R;

public class H5FloatLayerTipsView extends FrameLayout {
    private ArrowLoadingView mLoadingView;
    private TextView mRetryBtn;
    private View mErrorView;
    /**
     * 0 means neither panel is shown. Only updateStatus and reset write this field, and nothing in
     * this class reads it.
     */
    private int mCurStatus = 0;
    public static final int LOADING_STATUS = 1;
    public static final int ERROR_STATUS = 2;

    public H5FloatLayerTipsView(Context context) {
        super(context);
        init(context);
    }

    public H5FloatLayerTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public H5FloatLayerTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        // Passing this as the root attaches the layout directly to the frame, so the child lookups
        // below search the returned tree.
        View tipsView = LayoutInflater.from(context).inflate(R.layout.layout_h5_float_tips, this);

        mLoadingView = tipsView.findViewById(R.id.h5_loading_view);
        mLoadingView.setBottomTips(getResources().getString(R.string.h5_loading_tips));
        mErrorView = tipsView.findViewById(R.id.h5_float_error_ll);
        mRetryBtn = tipsView.findViewById(R.id.h5_float_retry_tv);
    }


    /**
     * Returns to the neutral state 0 by hiding both panels, whatever was shown before.
     */
    public void reset() {
        mCurStatus = 0;
        mLoadingView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
    }

    public void setRetryBtnClickListener(OnClickListener listener) {
        mRetryBtn.setOnClickListener(listener);
    }

    /**
     * Any status other than the two constants only records the value and leaves both panels as
     * they were.
     */
    public void updateStatus(int status) {
        mCurStatus = status;
        if (status == LOADING_STATUS) {
            mLoadingView.setVisibility(View.VISIBLE);
            mErrorView.setVisibility(View.GONE);
        } else if (status == ERROR_STATUS) {
            mLoadingView.setVisibility(View.GONE);
            mErrorView.setVisibility(View.VISIBLE);
        }
    }
}
