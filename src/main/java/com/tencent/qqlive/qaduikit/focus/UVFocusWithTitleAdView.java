/*
 * A focus ad variant with a title and subtitle. It inflates a layout that adds the two text views,
 * enabling setTitle and setSubTitle, and hides them while the end mask is showing.
 */
package com.tencent.qqlive.qaduikit.focus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.tencent.qqlive.qadfeedui.R;

/**
 *
 * 焦点大图带文标样式
 *
 */
public class UVFocusWithTitleAdView extends UVFocusAdView {
    
    public UVFocusWithTitleAdView(Context context) {
        super(context);
    }

    public UVFocusWithTitleAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UVFocusWithTitleAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.qad_uv_focus_with_title_ad_view;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mTitleView = findViewById(R.id.focus_ad_title);
        mSubTitleView = findViewById(R.id.focus_ad_subtitle);
        // Passes position 0 to the mask through the base helper. This has no effect if no mask
        // view was found.
        setReplayLayoutPosition(0);
    }
    /**
     * The texts become INVISIBLE rather than GONE, so they keep their layout space while the mask
     * covers the card, and they become visible again when the mask is hidden.
     */
    @Override
    public void setEndMaskVisible(boolean isVisible) {
        super.setEndMaskVisible(isVisible);
        if (mTitleView != null) {
            mTitleView.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
        }
        if (mSubTitleView != null) {
            mSubTitleView.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
