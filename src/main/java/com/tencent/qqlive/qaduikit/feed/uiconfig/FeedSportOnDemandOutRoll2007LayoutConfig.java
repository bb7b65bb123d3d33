/*
 * Configures style 3018 as an out-of-page on-demand row built on the forum detail layout. The top
 * UI gets no margins and view position 0, the poster carries a dip2px(16) gap above it, and the
 * feed gets side margins of dip2px(12) and a thin split line. Because every override runs after
 * super, the zeroed margins here replace the values from the forum detail and card parents.
 */
package com.tencent.qqlive.qaduikit.feed.uiconfig;

import android.content.Context;

import com.tencent.qadcompile.feed.annotation.LayoutConfigAnnotations;
import com.tencent.qadcompile.feed.annotation.SingleAdConfigAnnotation;
import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;

/**
 * 3018 体育点播页外样式，底部带分割线
 */

@LayoutConfigAnnotations(
        @SingleAdConfigAnnotation(adStyle = 3018)
)
public class FeedSportOnDemandOutRoll2007LayoutConfig  extends FeedSportForumDetailLayoutConfig {

    private static final int SIZE_16 = QAdUIUtils.dip2px(16);
    private static final int SIZE_14 = QAdUIUtils.dip2px(14);
    private static final int SIZE_12 = QAdUIUtils.dip2px(12);

    public FeedSportOnDemandOutRoll2007LayoutConfig(Context context, int adFeedType, int uiSizeType, int dateType, int position, boolean isMute) {
        super(context, adFeedType, uiSizeType, dateType, position, isMute);
    }

    @Override
    public void initBottomUIParams() {
        super.initBottomUIParams();
        mQAdBottomUiParams.setMarginTop(0);
        mQAdBottomUiParams.setMarginBottom(0);
    }

    @Override
    public void initFeedUIParams() {
        super.initFeedUIParams();
        // Set after super, so the feed's top margin is 0 even where the parent would add
        // AD_TOP_MARGIN.
        mQAdFeedUiParams.setMarginTop(0);
        mQAdFeedUiParams.setMarginLeft(SIZE_12);
        mQAdFeedUiParams.setMarginRight(SIZE_12);
        mQAdFeedUiParams.setMarginBottom(0);
        mQAdFeedUiParams.setShowSplitView(true);
        mQAdFeedUiParams.setSplitHeight(0.5f);
        mQAdFeedUiParams.setSplitColor("#EBEBEB");
    }

    @Override
    void initPosterUIParams() {
        super.initPosterUIParams();
        mQAdPosterUiParams.setMarginBottom(0);
        // The poster's top gap makes up for the zero top margin on the top UI, which sits directly
        // above it.
        mQAdPosterUiParams.setMarginTop(SIZE_16);
    }

    @Override
    public void initTopUIParams() {
        super.initTopUIParams();
        mQAdTopUiParams.setMarginTop(0);
        mQAdTopUiParams.setMarginBottom(0);
        // Unlike the parent, which sets position 0 only for 3013, this class sets it for every
        // style it handles.
        mQAdTopUiParams.setAdFeedViewPostion(0);
    }
}
