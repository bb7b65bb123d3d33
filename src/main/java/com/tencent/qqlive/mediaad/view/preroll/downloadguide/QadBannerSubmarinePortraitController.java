/*
 * Portrait submarine banner that reuses the reward guide banner's behaviour with three changes. It
 * sits right-centred with a 45 dp margin, it hides the title and subtitle when empty after the
 * base update fills them, and it replaces zoomIn with a 500 ms alpha fade-in.
 */
package com.tencent.qqlive.mediaad.view.preroll.downloadguide;

import android.animation.ValueAnimator;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;
import com.tencent.qqlive.qadutils.QAdLog;

/**
 * 竖版submarine样式的引导banner
 */
public class QadBannerSubmarinePortraitController extends QAdRewardGuideBannerController {
    private static final String TAG = "QadBannerSubmarinePortraitController";

    public QadBannerSubmarinePortraitController(ViewGroup parentView, View clickListenerView) {
        super(parentView, clickListenerView);
    }


    @Override
    protected FrameLayout.LayoutParams getBannerLayoutParams() {
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Vertically centred on the right edge, unlike the bottom anchoring of the other banners.
        frameParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        frameParams.rightMargin = QAdUIUtils.dip2px(45);
        return frameParams;
    }

    @Override
    protected void updateGuideView() {
        // The checks below run after the base fill, so the visibility reflects the text just set.
        // Empty text uses GONE, so it takes no space in the layout.
        super.updateGuideView();
        if (mSubTitleTxt != null) {
            if (mSubTitleTxt.length() > 0) {
                mSubTitleTxt.setVisibility(View.VISIBLE);
            } else {
                mSubTitleTxt.setVisibility(View.GONE);
            }
        }
        if (mTitleTxt != null) {
            if (mTitleTxt.length() > 0) {
                mTitleTxt.setVisibility(View.VISIBLE);
            } else {
                mTitleTxt.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 用alpha渐显动画
     * animationDuration 500 ms
     */
    @Override
    protected void zoomIn() {
        if (isViewInValid()) {
            return;
        }
        QAdLog.i(TAG, "zoomIn");
        // Alpha is zeroed before making the view visible so no fully opaque frame appears before
        // the fade.
        mADGuideRootView.setAlpha(0f);
        mADGuideRootView.setVisibility(View.VISIBLE);
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0f, 1f);
        alphaAnimator.setDuration(500);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The root may be cleared while the animator is still running, hence the check on
                // each frame.
                if (mADGuideRootView != null) {
                    mADGuideRootView.setAlpha((Float) animation.getAnimatedValue());
                }
            }
        });
        alphaAnimator.start();
    }


}
