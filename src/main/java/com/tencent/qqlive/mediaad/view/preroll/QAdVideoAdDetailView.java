/*
 * Customizes the preroll ad's detail button for a timeline banner, meaning an ad item whose
 * bannerType equals 4, and defers to the base view for every other ad. For a timeline banner, the
 * title comes from the link's action-button title and the icon from its remote icon URL. The light
 * background comes from the banner's color string, and show() drops the automatic slide and
 * animation so that color appears at once. Each timeline branch checks timeLineType() first and
 * falls back to the base class when its data is missing.
 */
package com.tencent.qqlive.mediaad.view.preroll;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.facebook.drawee.drawable.ScalingUtils;
import com.tencent.qqlive.imagelib.view.TXImageView;
import com.tencent.qqlive.mediaad.R;
import com.tencent.qqlive.ona.protocol.jce.AdCustomActionButtonInfo;
import com.tencent.qqlive.ona.protocol.jce.AdLinkInfo;
import com.tencent.qqlive.qadutils.QAdLog;

public class QAdVideoAdDetailView extends QAdBaseVideoAdDetailView {
    private static final String TAG = "QAdVideoAdDetailView";

    public QAdVideoAdDetailView(Context context) {
        super(context);
    }


    /**
     * Returns null for non-timeline ads and "" when no button info or icon URL exists; updateIcon
     * treats both the same. The action button is only read when timeLineBannerInfo is present.
     */
    private String getActionIconUrl() {
        if (!timeLineType()) {
            return null;
        }
        AdCustomActionButtonInfo adCustomActionButtonInfo = null;
        AdLinkInfo adLinkInfo = mAdItem.linkInfo;
        if (adLinkInfo != null && adLinkInfo.timeLineBannerInfo != null) {
            // 活动标签内的按钮信息{图标、标题}
            adCustomActionButtonInfo = adLinkInfo.actionButtonInfo;
        }
        if (adCustomActionButtonInfo == null || TextUtils.isEmpty(adCustomActionButtonInfo.iconUrl)) {
            return "";
        }
        return adCustomActionButtonInfo.iconUrl;
    }

    private boolean timeLineType() {
        // Every timeline branch in this class depends on this check, so a null mAdItem always
        // means base behavior.
        return mAdItem != null && mAdItem.bannerType == 4;
    }

    private void updateTimeLineTitle() {
        // Both full and short titles get the same button title, so the button shows it whatever
        // its width; an empty title falls back to the base title data.
        if (timeLineType() && mAdItem.linkInfo != null && mAdItem.linkInfo.actionButtonInfo != null && !TextUtils.isEmpty(mAdItem.linkInfo.actionButtonInfo.title)) {
            mFullTitle = mAdItem.linkInfo.actionButtonInfo.title;
            mShortTitle = mAdItem.linkInfo.actionButtonInfo.title;
        } else {
            super.updateTitleData();
        }

    }

    @Override
    protected int getDetailBgLightColor() {
        int intColor = ACTION_BUTTON_LIGHT_COLOR;
        String strColor = "";
        // If banner info is missing or Color.parseColor rejects the string (it throws on bad or
        // null input), the default light color is kept. For example, "#FF0000" yields 0xFFFF0000.
        if (mAdItem != null && mAdItem.linkInfo != null && mAdItem.linkInfo.timeLineBannerInfo != null) {
            strColor = mAdItem.linkInfo.timeLineBannerInfo.bannerColor;
            try {
                intColor = Color.parseColor(strColor);
            } catch (Exception e) {
                QAdLog.e(TAG, "");
            }
        }
        return intColor;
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
        // The stub is inflated once and the result cached; after inflation the stub leaves the
        // hierarchy, so the cache is what keeps later calls working. A layout without the stub
        // yields null.
        if (mVipRecommendImg == null) {
            ViewStub viewStub = findViewById(R.id.img_vip_recommend_wrap);
            if (viewStub == null) {
                return null;
            }
            View inflatedView = viewStub.inflate();
            mVipRecommendImg = inflatedView.findViewById(R.id.img_vip_recommend);
        }
        return mVipRecommendImg;
    }

    @Override
    protected void init(Context context) {
        // The layout is inflated before the lookups, and the views are assigned before super.init
        // runs.
        inflate(context, R.layout.preroll_detail_view, this);
        mDetailImg = findViewById(R.id.img_detail);
        mDetailText = findViewById(R.id.txt_detail);
        mCommonDetailLayout = findViewById(R.id.common_detail_layout);
        super.init(context);
    }

    @Override
    protected void onSlideOutEnd() {
        super.onSlideOutEnd();
        // After the slide-out, the background switches to the light color, which is the banner
        // color for timeline ads.
        setDetailBgColor(getDetailBgLightColor()); // 时间线活动按钮色
    }

    @Override
    protected void resetDetailTextWidth() {
        super.resetDetailTextWidth();
        // Shrinking the text back also restores the normal button color, undoing onSlideOutEnd.
        setDetailBgColor(ACTION_BUTTON_NORMAL_COLOR); // 活动按钮默认色
    }

    @Override
    public void show() {
        super.show();
        // 时间线活动不需要任何动画
        if (timeLineType()) {
            // Cancels the pending auto-slide posted on the text view, then applies the light color
            // immediately instead of waiting for a slide.
            mDetailText.removeCallbacks(autoSlideRunnable);
            setDetailBgLightColor();
            mDetailText.clearAnimation();
        }
    }

    @Override
    protected void updateIcon(int iconResId) {
        String actionIconUrl = getActionIconUrl();
        // The remote icon is used only on a TXImageView with a non-empty URL, scaled FIT_XY with
        // iconResId passed along; otherwise the base resource icon is set.
        if (!TextUtils.isEmpty(actionIconUrl) && mDetailImg instanceof TXImageView) {
            ((TXImageView) mDetailImg).updateImageView(actionIconUrl, ScalingUtils.ScaleType.FIT_XY, iconResId);
        } else {
            super.updateIcon(iconResId);
        }
    }

    @Override
    protected void updateTitleData() {
        if (timeLineType()) {
            // updateTimeLineTitle falls back to super.updateTitleData directly, so this override
            // is not re-entered.
            updateTimeLineTitle();
        } else {
            super.updateTitleData();
        }
    }

    public QAdVideoAdDetailView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
