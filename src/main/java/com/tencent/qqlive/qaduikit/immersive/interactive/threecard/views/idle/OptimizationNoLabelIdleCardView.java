/*
 * Works like OptimizationIdleCardView, but the label row is always hidden.
 */
package com.tencent.qqlive.qaduikit.immersive.interactive.threecard.views.idle;

import android.content.Context;
import android.widget.RelativeLayout;

import com.tencent.qqlive.qaduikit.feed.model.QAdImmersiveItem;

/**
 * 胶囊卡单无标签版
 */
public class OptimizationNoLabelIdleCardView extends OptimizationIdleCardView {

    public OptimizationNoLabelIdleCardView(Context context) {
        super(context);
    }

    @Override
    public void onPopReset() {
        if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        setAlpha(1);
    }

    /**
     * Only the container is hidden; the chip children keep their earlier text and visibility but
     * stay off screen under the hidden parent.
     */
    protected void setLabel(QAdImmersiveItem adImmersiveItem) {
        if (mLabelLayout == null) {
            return;
        }
        mLabelLayout.setVisibility(GONE);
    }
}
