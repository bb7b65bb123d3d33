/*
 * Builds and animates a guide banner for time-line ads, anchored to the parent's bottom-right
 * corner. On the first initViews call the subviews are bound, and initViewState fills them from
 * timeLineBannerInfo. It shows either a pendant image or a countdown, and when the countdown
 * finishes it triggers zoomOut. Every coloured background comes from one theme colour, which is
 * parsed from bannerColor and otherwise falls back to the action-button colour mapping or a
 * resource colour. checkNeedShow refuses a banner whose countdown already ran out since its
 * recorded request time, and detach stops the countdown and drops that recorded time.
 */
package com.tencent.qqlive.mediaad.view.preroll.downloadguide;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.tencent.qqlive.bridge.adapter.QADExtraServiceAdapter;
import com.tencent.qqlive.imagelib.view.TXImageView;
import com.tencent.qqlive.mediaad.R;
import com.tencent.qqlive.ona.protocol.jce.AdCustomActionButtonInfo;
import com.tencent.qqlive.ona.protocol.jce.AdTimeLineBannerInfo;
import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.util.QADInsideDataHelper;
import com.tencent.qqlive.util.timer.TimeLineCountDownUtil;
import com.tencent.qqlive.util.timer.TimeLineRequestTimeRecorder;
import com.tencent.qqlive.utils.Utils;

/**
 * 通投时长广告的引导view
 * 复杂布局
 */
public class QAdTimeLineGuideController extends BannerAdBaseController {
    private static final String TAG = "QAdTimeLineGuideController";
    /**
     * Out of 255, so the gradient starts at 20% opacity of the theme colour.
     */
    private static final int GRADIENT_ALPHA = 51;
    /**
     * Corner radius in dp, converted with dip2px wherever a drawable needs it.
     */
    private static final int CORNER_SIZE = 8;

    private View mBannerTopLayout;
    private View mBannerBottomLayout;
    private TXImageView mTopPendantView;//顶部字帽
    private TXImageView mActivityLogoView;//顶部icon
    private TextView mCustomTv;//自定义文案
    private TextView mCountDownTv;//倒计时
    private TXImageView mActionIcon;//行动按钮的icon
    /**
     * Only created when the countdown area is shown; detach destroys it so its callbacks stop.
     */
    private TimeLineCountDownUtil mCountDownUtil;

    public QAdTimeLineGuideController(ViewGroup parentView, View clickListenerView) {
        super(parentView, clickListenerView);
    }

    @Override
    protected FrameLayout.LayoutParams getBannerLayoutParams() {
        // Wrap-content size pinned to end and bottom, so the corner pivot used by zoomIn and
        // zoomOut sits on this anchor.
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        frameParams.gravity = Gravity.END | Gravity.BOTTOM;
        frameParams.bottomMargin = BannerAdUIParam.DOWNLOAD_GUIDE_MARGIN_BOTTOM;
        frameParams.rightMargin = BannerAdUIParam.DOWNLOAD_GUIDE_MARGIN_RIGHT;
        return frameParams;
    }

    @Override
    protected void initViews() {
        // Sampled before the super call, which may change mIsInitialized. A repeated initViews
        // then neither re-binds the views nor runs initViewState again, which would start a second
        // countdown.
        boolean firstInit = !mIsInitialized;
        super.initViews();
        if (mADGuideRootView == null || !firstInit) {
            return;
        }
        mTopPendantView = mADGuideRootView.findViewById(R.id.pendant_image);
        mCustomTv = mADGuideRootView.findViewById(R.id.banner_top_title);
        mCountDownTv = mADGuideRootView.findViewById(R.id.banner_top_count_tv);
        mBannerTopLayout = mADGuideRootView.findViewById(R.id.banner_top_layout);
        mActivityLogoView = mADGuideRootView.findViewById(R.id.banner_top_logo);
        mActionIcon = mADGuideRootView.findViewById(R.id.action_btn_icon);
        mBannerBottomLayout = mADGuideRootView.findViewById(R.id.download_guide_content_bg);
        // initViewState dereferences these views without null checks, so it must run after all the
        // lookups.
        initViewState();
    }


    /**
     * 更新行动按钮的文案
     */
    @Override
    protected void updateDownloadButton(final String buttonText) {
        if (mActionIcon == null) {
            return;
        }
        // Non-empty title and iconUrl from actionButtonInfo override the defaults. For example,
        // buttonText "Download" with title "Play" shows "Play".
        AdCustomActionButtonInfo buttonInfo = mAdLinkInfo != null ? mAdLinkInfo.actionButtonInfo : null;
        String text = buttonText;
        String url = "";
        if (buttonInfo != null) {
            if (!TextUtils.isEmpty(buttonInfo.title)) {
                text = buttonInfo.title;
            }
            if (!TextUtils.isEmpty(buttonInfo.iconUrl)) {
                url = buttonInfo.iconUrl;
            }
        }
        // With no icon URL the icon is collapsed and the base class renders the text its own way.
        if (TextUtils.isEmpty(url)) {
            //运营有可能不配置icon
            mActionIcon.setVisibility(View.GONE);
            super.updateDownloadButton(text);
        } else {
            if (mDownloadBtn == null) {
                return;
            }
            // The resource id is passed with the URL to updateImageView. Mini-game orders swap in
            // their own drawable and get a default label when the text is empty.
            int iconResId = mIconResId;
            if (QADInsideDataHelper.isMiniGame(mAdOrderItem)) {
                //小游戏本来就对text进行了处理，如果text为空，保证小游戏icon的正确性
                iconResId = R.drawable.ad_detail_tips_miniprograme_bannel;
                if (TextUtils.isEmpty(text)) {
                    text = "进入小游戏";
                }
            }
            mActionIcon.updateImageView(url, iconResId);
            mDownloadBtn.setText(text);
        }
    }

    /**
     * 以banner view右下角为轴心进行放大操作
     * animationDuration 500 ms
     */
    @Override
    protected void zoomIn() {
        if (isViewInValid()) {
            return;
        }
        QAdLog.i(TAG, "zoomIn");
        // The parent must be visible for the child animation to draw; the root is made visible by
        // onAnimationStart below.
        mParentView.setVisibility(View.VISIBLE);
        mADGuideRootView.setVisibility(View.INVISIBLE);//先不可见，确定尺寸后立马显示
        float cropScreenRatio = 0.24827586206896552f;
        // Pivot fractions (1f, 1f) relative to self pin the bottom-right corner, matching the
        // END|BOTTOM gravity, so the banner grows out of its anchor from cropScreenRatio up to
        // full size.
        final ScaleAnimation scaleAnimation = new ScaleAnimation(cropScreenRatio,1f,cropScreenRatio,1f,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 1f);
        final AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        // true makes the children share the set's interpolator, and the 500 ms duration set on the
        // set applies to both scale and alpha.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(500);
        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animationSet.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mADGuideRootView.setVisibility(View.VISIBLE);
            }
        });
        // Cancels any zoom still running so the new one starts from its own start values.
        mADGuideRootView.clearAnimation();
        mADGuideRootView.startAnimation(animationSet);
    }

    /**
     * 以banner view右下角为轴心进行缩小操作
     * animationDuration 500 ms
     */
    @Override
    protected void zoomOut() {
        if (isViewInValid()) {
            return;
        }
        QAdLog.i(TAG, "zoomOut");
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        float cropScreenRatio = 0.24827586206896552f;
        ScaleAnimation scaleAnimation = new ScaleAnimation(1F,cropScreenRatio,1F,cropScreenRatio,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 1f);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setDuration(500);
        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        // onExitAnimationEnd fires only after the fade has fully finished. The root is then left
        // INVISIBLE rather than removed, so a later zoomIn can reuse it.
        animationSet.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (mEventListener != null) {
                    QAdLog.i(TAG, "zoomOut onExitAnimationEnd");
                    mEventListener.onExitAnimationEnd();
                }
                if (mADGuideRootView != null) {
                    mADGuideRootView.setVisibility(View.INVISIBLE);//改成不可见，暂不移除
                }
            }
        });
        mADGuideRootView.clearAnimation();
        mADGuideRootView.startAnimation(animationSet);
    }

    /**
     * Gives an empty string when link info or button info is missing, otherwise iconUrl exactly as
     * stored.
     */
    private String getActionIconUrl() {
        AdCustomActionButtonInfo buttonInfo = mAdLinkInfo != null ? mAdLinkInfo.actionButtonInfo : null;
        return buttonInfo != null ? buttonInfo.iconUrl : "";
    }

    /**
     * Without banner info nothing is filled and the views keep their inflated look.
     */
    private void initViewState() {
        AdTimeLineBannerInfo bannerInfo = mAdLinkInfo != null ? mAdLinkInfo.timeLineBannerInfo : null;
        if (bannerInfo == null) {
            return;
        }
        // The pendant image and the countdown are mutually exclusive; an empty pendant URL selects
        // the countdown.
        if (TextUtils.isEmpty(bannerInfo.pendantIconUrl)) {
            mTopPendantView.setVisibility(View.GONE);
            //否则展示倒计时区域
            mCountDownTv.setVisibility(View.VISIBLE);
            startCountDownload(bannerInfo);
        } else {
            mCountDownTv.setVisibility(View.GONE);
            mTopPendantView.setVisibility(View.VISIBLE);
            mTopPendantView.setImageURI(bannerInfo.pendantIconUrl);
        }

        mActivityLogoView.updateImageView(bannerInfo.bannerLogoUrl, ScalingUtils.ScaleType.FIT_XY, 0);

        mCustomTv.setText(bannerInfo.bannerTitle);

        // Every background except the white content block takes the theme colour, so one
        // bannerColor restyles the whole banner.
        mBannerTopLayout.setBackground(createBannerTopDrawable());
        mBannerBottomLayout.setBackground(createGradientDrawable());
        mADGuideContentView.setBackground(createBannerBottomDrawable());
        mDownloadLayout.setBackground(createActionButtonDrawable());

    }



    /**
     * countDownTime is compared against elapsedRealtime in isAlreadyExpired, so it is in
     * milliseconds. A non-positive value hides the countdown entirely.
     */
    private void startCountDownload(AdTimeLineBannerInfo bannerInfo) {
        if (bannerInfo == null || bannerInfo.countDownTime <= 0) {
            //没有倒计时设置，直接不显示
            mCountDownTv.setVisibility(View.GONE);
            return;
        }
        //获取当前时间（手机的状态）
        long systemAbsNowElapsedRealtime = TimeLineRequestTimeRecorder.getRequestTime(bannerInfo);
        if (systemAbsNowElapsedRealtime == -1L) {
            systemAbsNowElapsedRealtime = SystemClock.elapsedRealtime();
        }
        mCountDownUtil = new TimeLineCountDownUtil(bannerInfo.countDownTime, systemAbsNowElapsedRealtime);
        mCountDownUtil.setCountDownListener(new TimeLineCountDownUtil.TimeLineCountDownListener() {
            @Override
            public void onFinish() {
                // Reaching zero dismisses the banner with the same exit animation as any other
                // dismissal.
                zoomOut();
            }

            @Override
            public void onTick(String progress) {
                if (mCountDownTv != null) {
                    mCountDownTv.setText(progress);
                }
            }
        });
        mCountDownUtil.start();
    }


    private Drawable createActionButtonDrawable() {
        // An 800 dp radius exceeds any button height, so the ends come out fully rounded as a
        // pill.
        final int maxRd = QAdUIUtils.dip2px(800f);
        final PaintDrawable paintDrawable = new PaintDrawable(getThemeColor());
        // Eight values are x/y radius pairs for top-left, top-right, bottom-right and bottom-left.
        paintDrawable.setCornerRadii(new float[]{maxRd, maxRd, maxRd, maxRd, maxRd, maxRd, maxRd, maxRd});
        return paintDrawable;
    }

    private Drawable createBannerBottomDrawable() {
        final int maxRd = QAdUIUtils.dip2px(CORNER_SIZE);
        final PaintDrawable paintDrawable = new PaintDrawable(Color.WHITE);
        paintDrawable.setCornerRadii(new float[]{maxRd, maxRd, maxRd, maxRd, maxRd, maxRd, maxRd, maxRd});
        return paintDrawable;
    }

    private Drawable createBannerTopDrawable() {
        final int maxRd = QAdUIUtils.dip2px(CORNER_SIZE);
        final int bottomRound = 0;
        final PaintDrawable paintDrawable = new PaintDrawable(getThemeColor());
        // Only the top corners are rounded; the square bottom edge joins the block drawn below.
        paintDrawable.setCornerRadii(new float[]{maxRd, maxRd, maxRd, maxRd, bottomRound, bottomRound, bottomRound, bottomRound});
        return paintDrawable;
    }

    private int getThemeColor() {
        AdTimeLineBannerInfo bannerInfo = mAdLinkInfo != null ? mAdLinkInfo.timeLineBannerInfo : null;
        if (bannerInfo == null) {
            return getDefaultColor();
        }
        String color = bannerInfo.bannerColor;
        // Any exception from parsing, such as from a malformed string, falls back to
        // getDefaultColor instead of breaking the layout.
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            QAdLog.d(TAG, "e=" + e.getMessage());
            return getDefaultColor();
        }
    }

    private int getDefaultColor() {
        // Fallback order: the mapped value of the action button's bgColor, then the light resource
        // colour when there is no mapping or no bgColor.
        if (mActionButtonInfo == null || TextUtils.isEmpty(mActionButtonInfo.bgColor)) {
            return  Utils.getColor(R.color.ad_action_button_light_color);
        }
        String backgroundColor = mActionButtonInfo.bgColor;
        Integer color = QADExtraServiceAdapter.getMappingColorValueInt(backgroundColor);
        if (color == null) {
            color = Utils.getColor(R.color.ad_action_button_light_color);
        }
        return color;
    }

    private Drawable createGradientDrawable() {
        final float radii = QAdUIUtils.dip2px(CORNER_SIZE);
        int color = getThemeColor();
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // Same RGB with alpha fading from 51 to 0. For example, theme 0xFFFF0000 gives 0x33FF0000
        // to 0x00FF0000, running top-left to bottom-right.
        final int[] colors = new int[]{Color.argb(GRADIENT_ALPHA, red, green, blue), Color.argb(0, red, green, blue)};
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
        drawable.setCornerRadius(radii);
        return drawable;
    }

    @Override
    protected boolean checkNeedShow() {
        // Only an expired countdown blocks showing; banners without a countdown always pass.
        return !isAlreadyExpired();
    }

    @Override
    public void detach() {
        super.detach();
        // Destroying the countdown keeps onTick and onFinish (and with it zoomOut) from running
        // after detach.
        if (mCountDownUtil != null) {
            mCountDownUtil.destroy();
        }
        if (mAdLinkInfo != null) {
            TimeLineRequestTimeRecorder.remove(mAdLinkInfo.timeLineBannerInfo);
        }
    }

    /**
     * Worked example: a request recorded at 10000 ms with countDownTime 30000 expires at 40000, so
     * any elapsedRealtime of 40000 or more returns true. With no recorded time the sum is always
     * in the future, so the result is false.
     */
    private boolean isAlreadyExpired() {
        AdTimeLineBannerInfo bannerInfo = mAdLinkInfo != null ? mAdLinkInfo.timeLineBannerInfo : null;
        if (bannerInfo == null  || bannerInfo.countDownTime <= 0) {
            return false;
        }
        long systemAbsNowElapsedRealtime = TimeLineRequestTimeRecorder.getRequestTime(bannerInfo);
        if (systemAbsNowElapsedRealtime == -1L) {
            systemAbsNowElapsedRealtime = SystemClock.elapsedRealtime();
        }
        if (systemAbsNowElapsedRealtime + bannerInfo.countDownTime <= SystemClock.elapsedRealtime()) {
            QAdLog.i(TAG, "isAlreadyExpired=true");
            return true;
        }
        return false;
    }

}
