/*
 * Full-width image banner with a timed highlight. zoomIn resets the action button to its default
 * look, fades the content in over 200 ms, reports status 0 and schedules a highlight after a
 * configured delay (2000 ms when config is unusable). The highlight crossfades two background
 * layers and the text colour over 300 ms and reports status 1. zoomOut fades out, leaves the views
 * GONE and cancels a pending highlight, and showInternal uses that GONE state to force a fresh
 * show.
 */
package com.tencent.qqlive.mediaad.view.preroll.downloadguide;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.qqlive.mediaad.R;
import com.tencent.qqlive.qadconfig.adinfo.QAdInsideVideoConfig;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.utils.ColorUtils;
import com.tencent.qqlive.utils.HandlerUtils;

/**
 * 分端底submarine图片banner样式
 * 显示时透明度渐显，延时后高亮行动按钮（底色和字体颜色渐变），收起时透明度渐隐
 */
public class QadBannerSubmarineSplitFollowImageController extends BannerAdBaseController {
    private static final String TAG = "[QAd]BannerAdBaseController";
    private static final long DELAY_TIME_ACTION_BUTTON_HIGH_LIGHT = 2000L;
    private static final long ANIMATION_DURATION_ACTION_BUTTON_HIGH_LIGHT = 300L;
    private static final long ANIMATION_DURATION_BANNER_SHOW_AND_DISMISS = 200L;
    /**
     * Both colours are resolved once when the class loads, and are the endpoints of the
     * text-colour animation.
     */
    private static final int ACTION_BUTTON_TEXT_DEFAULT_COLOR = ColorUtils.getColor(R.color.ad_submarine_red);//默认颜色
    private static final int ACTION_BUTTON_TEXT_HIGH_LIGHT_COLOR = ColorUtils.getColor(R.color.white);//高亮颜色

    private View mActionButtonBgDefault;
    private View mActionButtonBgHighLight;

    public QadBannerSubmarineSplitFollowImageController(ViewGroup parentView, View clickListenerView) {
        super(parentView, clickListenerView);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mActionButtonBgDefault = mADGuideRootView.findViewById(R.id.ad_action_button_default);
        mActionButtonBgHighLight = mADGuideRootView.findViewById(R.id.ad_action_button_high_light);
    }

    @Override
    protected FrameLayout.LayoutParams getBannerLayoutParams() {
        // Spans the parent's full width; height follows the content.
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void zoomIn() {
        mADGuideRootView.setVisibility(View.VISIBLE);
        mADGuideContentView.setVisibility(View.VISIBLE);
        // A highlight from an earlier show would otherwise carry over, so the button returns to
        // default before fading in.
        resetViewStatus();
        bannerViewAlphaAnimation(0f, 1f, View.VISIBLE);
        long actionButtonHighLightDelayTime;
        try {
            // The config value must be an Integer. A missing entry (null unboxing to long), a
            // wrong type or an unavailable config all land in the catch and use the 2000 ms
            // default.
            actionButtonHighLightDelayTime = (Integer) QAdInsideVideoConfig.sSplitFollowBannerConfig.get().get("imageBannerHighLightMS");
        } catch (Exception e) {
            QAdLog.e(TAG, e);
            actionButtonHighLightDelayTime = DELAY_TIME_ACTION_BUTTON_HIGH_LIGHT;
        }
        //banner打点
        QAdBannerVrReport.doSplitFollowImageBannerStatusReport(mAdInsideVideoItem, mAdOrderItem, mADGuideContentView, 0, getBannerStatusReportVrParams());
        // Posted on the handler so zoomOut can cancel it; a banner dismissed within the delay
        // never highlights.
        HandlerUtils.postDelayed(mRunnableActionButtonHighLight, actionButtonHighLightDelayTime);
    }

    @Override
    protected void zoomOut() {
        // The fade-out ends by setting the content and the root GONE.
        bannerViewAlphaAnimation(1f, 0f, View.GONE);
        HandlerUtils.removeCallbacks(mRunnableActionButtonHighLight);
    }

    @Override
    protected void updateDownloadButton(String buttonText) {
        if (mDownloadBtn == null) {
            return;
        }
        mDownloadBtn.setText(buttonText);
    }

    private void resetViewStatus() {
        // Matches the 0f start of the fade-in. The default layer starts opaque and the highlight
        // layer transparent, and the crossfade below drives them the other way.
        mADGuideContentView.setAlpha(0f);
        mActionButtonBgDefault.setAlpha(1f);
        mActionButtonBgHighLight.setAlpha(0f);
        if (mDownloadBtn != null) {
            mDownloadBtn.setTextColor(ACTION_BUTTON_TEXT_DEFAULT_COLOR);
        }
        if (mADGuideRootView != null) {
            mADGuideRootView.requestLayout();
        }
    }

    /**
     * Animates only mADGuideContentView's alpha; the root view's visibility is set to
     * visibilityAfterAnimationEnd on the final frame.
     */
    private void bannerViewAlphaAnimation(float startAlpha, float endAlpha, final int visibilityAfterAnimationEnd) {
        ValueAnimator bannerViewShowAnimation = ValueAnimator.ofFloat(startAlpha, endAlpha);
        bannerViewShowAnimation.setDuration(ANIMATION_DURATION_BANNER_SHOW_AND_DISMISS);
        bannerViewShowAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (Float) animation.getAnimatedValue();
                mADGuideContentView.setAlpha(alpha);
                // Visibility is applied only on the final frame, so on fade-out the views stay
                // drawn until fully transparent.
                if (animation.getAnimatedFraction() >= 1f) {
                    mADGuideContentView.setVisibility(visibilityAfterAnimationEnd);
                    if (mADGuideRootView != null) {
                        mADGuideRootView.setVisibility(visibilityAfterAnimationEnd);
                    }
                }
            }
        });
        bannerViewShowAnimation.start();
    }

    private Runnable mRunnableActionButtonHighLight = new Runnable() {
        @Override
        public void run() {
            actionButtonHighLightAnimation();
        }
    };
    protected void actionButtonHighLightAnimation() {
        // One 0→1 value drives both layers in opposite directions, so their alphas always sum to
        // 1.
        ValueAnimator bannerViewShowAnimation = ValueAnimator.ofFloat(0f, 1f);
        //alpha颜色渐變
        bannerViewShowAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (Float) animation.getAnimatedValue();
                mActionButtonBgDefault.setAlpha(1f - alpha);
                mActionButtonBgHighLight.setAlpha(alpha);
            }
        });
        //字体颜色渐变
        ValueAnimator actionButtonTextColorAnimation = ValueAnimator.ofArgb(ACTION_BUTTON_TEXT_DEFAULT_COLOR, ACTION_BUTTON_TEXT_HIGH_LIGHT_COLOR);
        actionButtonTextColorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mDownloadBtn != null) {
                    mDownloadBtn.setTextColor((Integer) animation.getAnimatedValue());
                }
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        // The set's duration overrides both children, keeping the background and text changes in
        // step.
        animatorSet.setDuration(ANIMATION_DURATION_ACTION_BUTTON_HIGH_LIGHT);
        animatorSet.playTogether(bannerViewShowAnimation, actionButtonTextColorAnimation);
        animatorSet.start();
        //上报banner高亮状态
        QAdBannerVrReport.doSplitFollowImageBannerStatusReport(mAdInsideVideoItem, mAdOrderItem, mADGuideContentView, 1, getBannerStatusReportVrParams());
    }


    @Override
    protected void showInternal() {
        super.showInternal();
        if (mADGuideRootView != null && mADGuideRootView.getVisibility() == View.GONE) {
            //存在mADGuideRootView被隐藏后未被彻底移除的情况，导致后续无法再次被显示
            //则重置mIsShowing 使其能够被再次的显示出来
            QAdLog.i(TAG, "showInternal set mIsShowing false");
            mIsShowing = false;
            showGuideView();
        }
    }

    @Override
    public void detach() {
        //一旦view被remove,肯定view会隐藏
        if (mADGuideRootView != null) {
            QAdLog.i(TAG, "detach,hide mADGuideRootView");
            mADGuideRootView.setVisibility(View.GONE);
        }
        super.detach();
    }
}
