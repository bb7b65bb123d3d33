/*
 * Configures style 3014 so that the poster and the bottom area look like one card. The poster and
 * its end mask round only their upper corners. The bottom area rounds only its lower corners. The
 * margins between top, poster and bottom are zeroed so the pieces touch. Every override calls
 * super first and then overwrites selected fields, so the values here win over those of
 * FeedSportsNormalLayoutConfig.
 */
package com.tencent.qqlive.qaduikit.feed.uiconfig;

import android.content.Context;

import com.tencent.qadcompile.feed.annotation.LayoutConfigAnnotations;
import com.tencent.qadcompile.feed.annotation.SingleAdConfigAnnotation;
import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;

/**
 * 特殊专区-破窗广告，海报上方圆角、底部区域下方圆角
 */

@LayoutConfigAnnotations(@SingleAdConfigAnnotation(adStyle = 3014))
public class FeedSportBrokenWindowFullScreenLayoutConfig extends FeedSportsNormalLayoutConfig {
    /**
     * Computed once when the class loads and shared by the poster and the end mask, so their upper
     * corners always match.
     */
    private static final int POSTER_UI_RADIUS = QAdUIUtils.dip2px(6);

    public FeedSportBrokenWindowFullScreenLayoutConfig(Context context, int adFeedType, int uiSizeType, int dateType, int position, boolean isMute) {
        super(context, adFeedType, uiSizeType, dateType, position, isMute);
    }

    @Override
    public void initBottomUIParams() {
        super.initBottomUIParams();
        // The title is cut to one line here, whatever line count the parent set.
        mQAdBottomUiParams.setTitleMaxLine(1);
        mQAdBottomUiParams.setHasRoundCorner(true);
        // Same input as POSTER_UI_RADIUS, so the lower corners of the bottom area match the upper
        // corners of the poster; the upper corners are set to zero so the area joins the poster
        // flush.
        int r = QAdUIUtils.dip2px(6);
        mQAdBottomUiParams.setBottomLeftRadius(r);
        mQAdBottomUiParams.setBottomRightRadius(r);
        mQAdBottomUiParams.setUpperLeftRadius(0);
        mQAdBottomUiParams.setUpperRightRadius(0);
        mQAdBottomUiParams.setMarginTop(0);
    }

    @Override
    public void initFeedUIParams() {
        super.initFeedUIParams();
        mQAdFeedUiParams.setMarginTop(0);
        // The margin above the card is removed and a fixed gap of dip2px(22) is left below it.
        mQAdFeedUiParams.setMarginBottom(QAdUIUtils.dip2px(22));
    }

    @Override
    void initMaskEndUIParams() {
        super.initMaskEndUIParams();
        // Mirrors the poster corners so the end mask lies exactly over the rounded poster.
        mQAdMaskEndUiParams.setUpperLeftRadius(POSTER_UI_RADIUS);
        mQAdMaskEndUiParams.setUpperRightRadius(POSTER_UI_RADIUS);
        mQAdMaskEndUiParams.setBottomLeftRadius(0);
        mQAdMaskEndUiParams.setBottomRightRadius(0);
    }

    @Override
    void initPosterUIParams() {
        super.initPosterUIParams();
        mQAdPosterUiParams.setHasRoundCorner(true);
        mQAdPosterUiParams.setUpperLeftRadius(POSTER_UI_RADIUS);
        mQAdPosterUiParams.setUpperRightRadius(POSTER_UI_RADIUS);
        mQAdPosterUiParams.setBottomLeftRadius(0);
        mQAdPosterUiParams.setBottomRightRadius(0);
    }

    @Override
    public void initTopUIParams() {
        super.initTopUIParams();
        // Zero bottom margin on the top UI, matching the zero top margin of the feed, so no gap
        // opens above the poster.
        mQAdTopUiParams.setMarginBottom(0);
    }
}
