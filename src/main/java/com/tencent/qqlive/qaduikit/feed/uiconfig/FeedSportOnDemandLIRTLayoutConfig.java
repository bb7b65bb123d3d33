/*
 * Lays out the on-demand LIRT styles 3015 and 3016 as flat rows on top of the forum detail LIRT
 * layout. The feed gets side margins of dip2px(12), no vertical margins, and a 0.5-high split line
 * in the colour string #EBEBEB. The poster loses its rounded corner and keeps a dip2px(16) gap
 * below it. Each override calls super first, so these values replace those of the whole parent
 * chain.
 */
package com.tencent.qqlive.qaduikit.feed.uiconfig;

import android.content.Context;

import com.tencent.qadcompile.feed.annotation.LayoutConfigAnnotations;
import com.tencent.qadcompile.feed.annotation.SingleAdConfigAnnotation;
import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;

/**
 * 体育点播样式，底部带分割线
 *
 * 3015
 * 3016
 */

@LayoutConfigAnnotations({
        @SingleAdConfigAnnotation(adStyle = 3015),
        @SingleAdConfigAnnotation(adStyle = 3016),
})
public class FeedSportOnDemandLIRTLayoutConfig extends FeedSportForumDetailLIRTLayoutConfig {

    private static final int SIZE_16 = QAdUIUtils.dip2px(16);
    private static final int SIZE_14 = QAdUIUtils.dip2px(14);
    private static final int SIZE_12 = QAdUIUtils.dip2px(12);
    private static final int SIZE_10 = QAdUIUtils.dip2px(10);

    public FeedSportOnDemandLIRTLayoutConfig(Context context, int adFeedType, int uiSizeType, int dateType, int position, boolean isMute) {
        super(context, adFeedType, uiSizeType, dateType, position, isMute);
    }

    @Override
    public void initBottomUIParams() {
        // These are the same bottom values that the direct parent already sets; because they are
        // written here after super, this class keeps them even if that parent changes.
        super.initBottomUIParams();
        mQAdBottomUiParams.setMarginTop(0);
        mQAdBottomUiParams.setMarginBottom(0);
        mQAdBottomUiParams.setAdFeedViewPostion(4);
    }

    @Override
    public void initFeedUIParams() {
        super.initFeedUIParams();
        mQAdFeedUiParams.setMarginTop(0);
        mQAdFeedUiParams.setMarginBottom(0);
        mQAdFeedUiParams.setMarginLeft(SIZE_12);
        mQAdFeedUiParams.setMarginRight(SIZE_12);
        // Turns the split view on. The parent chain starts from the sport card defaults, and the
        // special-zone layout turns the split view off, so this style depends on the flag set
        // here.
        mQAdFeedUiParams.setShowSplitView(true);
        mQAdFeedUiParams.setSplitHeight(0.5f);
        mQAdFeedUiParams.setSplitColor("#EBEBEB");
    }

    @Override
    void initPosterUIParams() {
        super.initPosterUIParams();
        // Turns off the poster rounding that any ancestor may have enabled, so the poster has
        // square corners inside the flat row.
        mQAdPosterUiParams.setHasRoundCorner(false);
        mQAdPosterUiParams.setMarginBottom(SIZE_16);
        mQAdPosterUiParams.setMarginTop(0);
    }

    @Override
    public void initTopUIParams() {
        super.initTopUIParams();
        // The top UI's top margin of dip2px(14) replaces the forum detail AD_TOP_MARGIN, and its
        // bottom margin becomes dip2px(10).
        mQAdTopUiParams.setMarginTop(SIZE_14);
        mQAdTopUiParams.setMarginBottom(SIZE_10);
    }
}
