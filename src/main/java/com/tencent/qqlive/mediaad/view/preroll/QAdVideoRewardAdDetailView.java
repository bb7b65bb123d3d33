/*
 * Drives the reward ad's detail button, switching its icon between a normal layout and a larger
 * gold-coin layout. Before the gold is gained, a landing-page-browse reward ad shows the 40dp gold
 * icon in an unclipped wrapper. notifyUpdateData sets mHasGainGold, after which the icon returns
 * to the normal 24dp layout and the button is highlighted at once; reset clears the flag. show()
 * posts highLightRunnable after HIGHLIGHT_DELAY, and the highlight reuses onSlideOutEnd to apply
 * the light background color.
 */
package com.tencent.qqlive.mediaad.view.preroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.tencent.qqlive.mediaad.R;
import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.util.QADInsideDataHelper;

/**
 * desc:  奖励广告的详情页
 */
public class QAdVideoRewardAdDetailView extends QAdBaseVideoAdDetailView {
    private static final String TAG = "QAdVideoRewardAdDetailView";
    /**
     * Sizes in dp, converted with QAdUIUtils.dip2px wherever they are used.
     */
    private static final int DP40_VALUE = 40;
    private static final int DP24_VALUE = 24;
    private static final int DP6_VALUE = 6;
    private static final int DP36_VALUE = 36;

    /**
     * The highlight is skipped if the text view is gone or hidden when the delay expires.
     */
    private final Runnable highLightRunnable = () -> {
        if (mDetailText != null && mDetailText.getVisibility() == VISIBLE) {
            highLight();
        }
    };

    private ViewGroup mCommonDetailLayoutWrapper;
    /**
     * While false, updateIconData shows the gold icon for landing-page-browse reward ads;
     * notifyUpdateData sets it and reset clears it.
     */
    private boolean mHasGainGold = false;

    public QAdVideoRewardAdDetailView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        inflate(context, R.layout.reward_ad_detail_view, this);
        mDetailImg = findViewById(R.id.img_detail);
        mVipRecommendImg = findViewById(R.id.img_vip_recommend);
        mDetailText = findViewById(R.id.txt_detail);
        mCommonDetailLayout = findViewById(R.id.common_detail_layout);
        mCommonDetailLayoutWrapper = findViewById(R.id.common_detail_layout_wrapper);
        super.init(context);
    }

    @Override
    public void notifyUpdateData() {
        // Set before super.notifyUpdateData so any icon refresh made during it already takes the
        // normal-icon branch.
        mHasGainGold = true;
        mStyleType = 1;
        super.notifyUpdateData();
        setShortTextAndHighlight();
    }

    @Override
    protected void onSlideOutEnd() {
        super.onSlideOutEnd();
        setDetailBgColor(QAdBaseVideoAdDetailView.ACTION_BUTTON_LIGHT_COLOR);
    }

    @Override
    public void reset() {
        super.reset();
        mHasGainGold = false;
    }

    @Override
    public void show() {
        // Style 5 skips only the base show; the setup below runs for every style.
        if (mStyleType != 5) {
            super.show();
        }
        QAdLog.d(TAG, "[DetailView] [Type] 全屏点击样式");
        resetFullscreen();
        setDetailPressed(false);
        resetDetailTextWidth();
        // Measured here for the current short title; setShortTextAndHighlight later applies this
        // width.
        mShortTextWidth = measureShortTextWidth(mShortTitle);
        mDetailText.postDelayed(highLightRunnable, HIGHLIGHT_DELAY);
        startFadeInAnimation();
        resetViewVisibility(1);
        notifyLinkageAd();
        // The view stays gone while a float banner is showing, even after all the setup above.
        setVisibility(isFloatBannerShowing() ? GONE : VISIBLE);
    }

    @Override
    protected void updateIcon(@DrawableRes int iconResId) {
        if (mDetailImg == null) {
            return;
        }
        // Resizes to the normal layout first, undoing any earlier gold-icon sizing.
        changeNormalIconSize();
        mIconResId = iconResId;
        mDetailImg.setImageResource(mIconResId);
    }

    @Override
    protected void updateIconData() {
        if (!mHasGainGold && QADInsideDataHelper.isLandPageBrowseRewardAd(mAdOrderItem)) {
            updateRewardIcon(R.drawable.ad_detail_tips_gold);
        } else {
            super.updateIconData();
        }
    }

    private void updateRewardIcon(@DrawableRes int goldIconResId) {
        // Unlike updateIcon, this also needs the wrapper, because changeRewardIconSize resizes it.
        if (mDetailImg == null || mCommonDetailLayoutWrapper == null) {
            return;
        }
        changeRewardIconSize();
        mIconResId = goldIconResId;
        mDetailImg.setImageResource(mIconResId);
    }


    @Override
    public int getDetailIcon() {
        return R.drawable.ad_img_preroll_detail_icon_go;
    }

    @Override
    public int getDownloadIcon() {
        return R.drawable.ad_img_preroll_detail_icon_download;
    }

    @Override
    public int getGoldIcon() {
        return R.drawable.ad_detail_tips_gold;
    }

    @Override
    public int getMinigameIcon() {
        return R.drawable.ad_img_preroll_detail_icon_miniprograme;
    }

    @Nullable
    @Override
    protected ImageView getVipRecommendImg() {
        // init already looked up img_vip_recommend, so the stub is inflated only when that view
        // was not found.
        if (mVipRecommendImg == null) {
            ViewStub viewStub = findViewById(R.id.img_vip_recommend_wrap);
            View inflatedView = viewStub.inflate();
            mVipRecommendImg = inflatedView.findViewById(R.id.img_vip_recommend);
        }
        return mVipRecommendImg;
    }

    public QAdVideoRewardAdDetailView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    private void changeNormalIconSize() {
        int margin = QAdUIUtils.dip2px(DP6_VALUE);
        int iconSize = QAdUIUtils.dip2px(DP24_VALUE);
        // Gives a 24dp icon with a 6dp start margin inside a content-wide, 36dp-tall wrapper that
        // clips its children.
        changeDetailImgLayoutParams(iconSize, iconSize, ViewGroup.LayoutParams.WRAP_CONTENT
                , QAdUIUtils.dip2px(DP36_VALUE), margin, true);

    }


    private void changeRewardIconSize() {
        // Gives a 40dp icon in a 40dp-tall wrapper with no margin and clipping turned off.
        int iconSize = QAdUIUtils.dip2px(DP40_VALUE);
        changeDetailImgLayoutParams(iconSize, iconSize, ViewGroup.LayoutParams.WRAP_CONTENT,
                iconSize, 0, false);
    }

    private void changeDetailImgLayoutParams(int iconImgWidth, int iconImgHeight,
                                             int wrapperWidth, int wrapperHeight, int iconImgMarginStart, boolean btnWrapperClip) {
        if (mDetailImg == null || mCommonDetailLayoutWrapper == null) {
            return;
        }
        // Fresh params replace the old ones on each call, so a margin from an earlier call never
        // carries over.
        LinearLayout.LayoutParams bgParams = new LinearLayout.LayoutParams(wrapperWidth, wrapperHeight);
        mCommonDetailLayoutWrapper.setLayoutParams(bgParams);
        mCommonDetailLayoutWrapper.setClipChildren(btnWrapperClip);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iconImgWidth, iconImgHeight);
        mDetailImg.setLayoutParams(layoutParams);
        // A zero margin is simply left unset; the cast holds because LinearLayout.LayoutParams
        // extends MarginLayoutParams.
        if (iconImgMarginStart != 0) {
            MarginLayoutParams params = (MarginLayoutParams) mDetailImg.getLayoutParams();
            params.setMarginStart(iconImgMarginStart);
            mDetailImg.setLayoutParams(params);
        }
    }

    private void highLight() {
        if (mDetailText == null) {
            return;
        }
        // Highlighting reuses onSlideOutEnd, which sets the light background color.
        onSlideOutEnd();
    }

    private void setShortTextAndHighlight() {
        // Uses the width measured in show() for the short title.
        mTextWidth = mShortTextWidth;
        resetDetailTextParams();
        resetShortText();
        // With mHasGainGold now true, this switches back from the gold icon to the regular one
        // before the button is highlighted at once.
        updateIconData();
        highLight();
    }

}
