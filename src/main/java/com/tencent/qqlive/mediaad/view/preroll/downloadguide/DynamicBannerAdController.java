/*
 * Runs a fixed-size dynamic banner that is centered vertically on the end edge. It slides and
 * fades in, then hides itself after a configured display time. zoomIn and zoomOut animate the
 * root's translationX and alpha together over 500 ms on the same easing curve. Subclasses can
 * replace the translation keyframes and the zoomInEnd hook. updateGuideView schedules the
 * automatic zoomOut, and detach cancels it.
 */
package com.tencent.qqlive.mediaad.view.preroll.downloadguide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;

import com.tencent.qqlive.qadcore.thread.QAdThreadManager;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.util.QADInsideDataHelper;

public class DynamicBannerAdController extends BannerAdBaseController {
    /**
     * Kept as a field so the same instance that is posted can later be removed in detach.
     */
    private Runnable mDisplayHideRunnable = this::zoomOut;

    /**
     * A single listener is reused across zoomIn calls; it forwards each enter completion to
     * zoomInEnd.
     */
    private final Animator.AnimatorListener mZoomInAnimatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            zoomInEnd();
        }
    };

    public DynamicBannerAdController(ViewGroup parent, View root) {
        super(parent, root);
    }

    public DynamicBannerAdController(ViewGroup parent, View root, Boolean useLandscapeStyle) {
        super(parent, root, useLandscapeStyle);
    }

    @Override
    public void detach() {
        super.detach();
        // Cancels a pending auto-hide so zoomOut cannot run after the controller is detached.
        QAdThreadManager.INSTANCE.removeCallBackOnUiThread(mDisplayHideRunnable);
        mDisplayHideRunnable = null;
    }

    @Override
    protected FrameLayout.LayoutParams getBannerLayoutParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(BannerAdUIParam.DYNAMIC_BG_WIDTH,
                BannerAdUIParam.DYNAMIC_BG_HEIGHT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
        layoutParams.rightMargin = BannerAdUIParam.DYNAMIC_MARGIN_RIGHT;
        return layoutParams;
    }

    /**
     * These are overridable hooks; the returned arrays are passed directly to ofFloat as
     * translationX keyframes.
     */
    protected float[] getZoomInTranslateParam() {
        return BannerAdUIParam.ZOOM_IN_TRANSLATE_PARAM;
    }

    protected float[] getZoomOutTranslateParam() {
        return BannerAdUIParam.ZOOM_OUT_TRANSLATE_PARAM;
    }

    @Override
    protected void initViews() {
        super.initViews();
        initBannerDetailBgColor();
    }

    @Override
    protected void updateGuideView() {
        super.updateGuideView();
        // The display time comes from the ad link info and is used as the delay before the posted
        // zoomOut runs.
        int displayTime = QADInsideDataHelper.getBannerDisplayTime(mAdLinkInfo);
        QAdLog.i("[QAd]BannerAdBaseController", "show displayTime = " + displayTime);
        QAdThreadManager.INSTANCE.execOnUiThreadDelay(mDisplayHideRunnable, displayTime);
    }

    /**
     * Empty hook that runs when the enter animation ends; subclasses override it.
     */
    protected void zoomInEnd() {
    }

    @Override
    protected void zoomIn() {
        if (isViewInValid()) {
            return;
        }
        QAdLog.i("[QAd]BannerAdBaseController", "dynamic zoomIn");
        mADGuideRootView.setVisibility(View.VISIBLE);
        PropertyValuesHolder propertyTranslationX = PropertyValuesHolder.ofFloat("translationX",
                getZoomInTranslateParam());
        PropertyValuesHolder propertyAlpha = PropertyValuesHolder.ofFloat("alpha", BannerAdUIParam.ZOOM_IN_ALPHA_PARAM);
        // Property animators change the real view properties, so the final translation and alpha
        // stay on the root after the animation.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(mADGuideRootView, propertyTranslationX, propertyAlpha);
        animator.setDuration(500);
        // A cubic Bezier curve with control points (0.4, 0) and (0.2, 1): it starts slowly, speeds
        // up, and eases into the end.
        animator.setInterpolator(new PathInterpolator(0.4f, 0, 0.2f, 1));
        animator.addListener(mZoomInAnimatorListener);
        animator.start();
    }

    @Override
    protected void zoomOut() {
        if (isViewInValid()) {
            return;
        }
        QAdLog.i("[QAd]BannerAdBaseController", "dynamic zoomOut");
        PropertyValuesHolder propertyTranslationX = PropertyValuesHolder.ofFloat("translationX",
                getZoomOutTranslateParam());
        PropertyValuesHolder propertyAlpha = PropertyValuesHolder.ofFloat("alpha", BannerAdUIParam.ZOOM_OUT_ALPHA_PARAM);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(mADGuideRootView, propertyTranslationX, propertyAlpha);
        animator.setDuration(500);
        animator.setInterpolator(new PathInterpolator(0.4f, 0, 0.2f, 1));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                QAdLog.i("[QAd]BannerAdBaseController", "dynamic onAnimationEnd");
                // The exit is reported only once the slide-out animation has finished.
                if (mEventListener != null) {
                    mEventListener.onExitAnimationEnd();
                }
            }
        });
        animator.start();
    }
}
