/*
 * A focus ad variant with a close control. It inflates its own layout and, after the base lookups,
 * sends clicks on the close view to the shared onClick handler.
 */
package com.tencent.qqlive.qaduikit.focus;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.qqlive.qadfeedui.R;

/**
 *
 * 焦点大图关闭广告样式
 *
 */
public class UVFocusCloseAdView extends UVFocusAdView {
    
    public UVFocusCloseAdView(Context context) {
        super(context);
    }

    public UVFocusCloseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UVFocusCloseAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.qad_uv_focus_close_ad_view;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mAdCloseView = findViewById(R.id.focus_close_style_close_ad);
        // The view is dereferenced directly, so the close layout must contain this id.
        mAdCloseView.setOnClickListener(this);
    }


    /**
     * Replaces the base behaviour: the tag's visibility is left unchanged and only its click
     * listener is removed.
     */
    @Override
    public void updateAdTagView(boolean isInstallApp) {
        mAdTagView.setOnClickListener(null);
    }
}
