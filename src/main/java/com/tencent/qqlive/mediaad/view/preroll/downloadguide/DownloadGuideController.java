/*
 * Places a download guide banner in the bottom end corner and runs two-stage enter and exit
 * animations on it. To enter, the root view scales up while the content view stays invisible, and
 * then the content fades in. To exit, the content fades out, and then the root shrinks back to the
 * same reduced scale. Each second stage starts only from the first stage's end callback. The event
 * listener hears about the exit only after both stages finish.
 */
package com.tencent.qqlive.mediaad.view.preroll.downloadguide;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.utils.AppUIUtils;

public class DownloadGuideController extends BannerAdBaseController {

    public DownloadGuideController(ViewGroup parentView, View container) {
        super(parentView, container);
    }

    @Override
    protected FrameLayout.LayoutParams getBannerLayoutParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchors the banner to the bottom and end corner, inset by the download guide margins,
        // and lets it size itself to its content.
        layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
        layoutParams.bottomMargin = BannerAdUIParam.DOWNLOAD_GUIDE_MARGIN_BOTTOM;
        layoutParams.rightMargin = BannerAdUIParam.DOWNLOAD_GUIDE_MARGIN_RIGHT;
        return layoutParams;
    }

    @Override
    protected void zoomIn() {
        // Only this entry point checks view validity; zoomInStep2 is reached solely through this
        // animation's end callback.
        if (isViewInValid()) {
            return;
        }
        QAdLog.i("[QAd]BannerAdBaseController", "zoomIn");
        mADGuideRootView.setVisibility(View.VISIBLE);
        mParentView.setVisibility(View.VISIBLE);
        // The content is kept invisible while the root grows; zoomInStep2 fades it in and then
        // marks it visible.
        mADGuideContentView.setVisibility(View.INVISIBLE);
        // Scales both axes from 0.24827586 of full size up to full size. The pivot sits 238dp from
        // the left edge and on the bottom edge (RELATIVE_TO_SELF 1.0), so the banner grows out of
        // that point.
        ScaleAnimation zoomAnimation = new ScaleAnimation(0.24827586f,
                1.0f,
                0.24827586f, 1.0f,
                Animation.ABSOLUTE,
                AppUIUtils.dip2px(238.0f), Animation.RELATIVE_TO_SELF,
                1.0f);
        zoomAnimation.setDuration(500);
        zoomAnimation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                zoomInStep2();
            }
        });
        zoomAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        // Cancels any running animation on the root so the new one does not overlap an earlier
        // enter or exit.
        mADGuideRootView.clearAnimation();
        mADGuideRootView.startAnimation(zoomAnimation);
    }

    @Override
    protected void zoomOut() {
        if (isViewInValid()) {
            return;
        }
        QAdLog.i("[QAd]BannerAdBaseController", "zoomOut");
        // Exit stage one fades the content from opaque to clear over 500 ms; zoomOutStep2 runs the
        // shrink afterwards.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f,
                0.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                zoomOutStep2();
            }
        });
        mADGuideContentView.clearAnimation();
        mADGuideContentView.startAnimation(alphaAnimation);
    }

    private void zoomInStep2() {
        QAdLog.i("[QAd]BannerAdBaseController", "zoomInStep2");
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f,
                1.0f);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnimation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The view is made visible only at the end of the fade. Without this it would stay
                // INVISIBLE, as zoomIn left it, once the animation stops drawing it.
                if (mADGuideContentView != null) {
                    QAdLog.i("[QAd]BannerAdBaseController", "onAnimationEnd");
                    mADGuideContentView.setVisibility(View.VISIBLE);
                }
            }
        });
        alphaAnimation.setDuration(500);
        mADGuideContentView.clearAnimation();
        mADGuideContentView.startAnimation(alphaAnimation);
    }

    private void zoomOutStep2() {
        // Shrinks from full size to 0.24827586 around an absolute pivot of (238dp, 145dp).
        ScaleAnimation zoomAnimation = new ScaleAnimation(1.0f,
                0.24827586f,
                1.0f, 0.24827586f,
                Animation.ABSOLUTE,
                AppUIUtils.dip2px(238.0f), Animation.ABSOLUTE,
                AppUIUtils.dip2px(145.0f));
        zoomAnimation.setDuration(500);
        zoomAnimation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The exit is reported only after both 500 ms stages, about one second after
                // zoomOut is called.
                if (mEventListener != null) {
                    QAdLog.i("[QAd]BannerAdBaseController", "zoomOut onExitAnimationEnd");
                    mEventListener.onExitAnimationEnd();
                }
            }
        });
        // Hides the content before the shrink, because the finished fade does not keep the content
        // at zero opacity.
        mADGuideContentView.setVisibility(View.INVISIBLE);
        mADGuideRootView.clearAnimation();
        mADGuideRootView.startAnimation(zoomAnimation);
    }
}
