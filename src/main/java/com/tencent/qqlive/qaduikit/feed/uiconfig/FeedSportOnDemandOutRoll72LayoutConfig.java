/*
 * Configures style 3017 as an out-of-page on-demand row on the forum detail layout. It shares the
 * split line, the dip2px(12) side margins and the zero feed and bottom margins with the 3018
 * layout. It differs in where the spacing sits: the poster gets no margins, and the top UI carries
 * dip2px(14) above and dip2px(10) below. The top UI's view position is left as the parent sets it.
 */
package com.tencent.qqlive.qaduikit.feed.uiconfig;

import android.content.Context;

import com.tencent.qadcompile.feed.annotation.LayoutConfigAnnotations;
import com.tencent.qadcompile.feed.annotation.SingleAdConfigAnnotation;
import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;

/**
 *  3017 体育点播页外样式，底部带分割线
 */

@LayoutConfigAnnotations(
        @SingleAdConfigAnnotation(adStyle = 3017)
)
public class FeedSportOnDemandOutRoll72LayoutConfig extends FeedSportForumDetailLayoutConfig {
    private static final int SIZE_16 = QAdUIUtils.dip2px(16);
    private static final int SIZE_14 = QAdUIUtils.dip2px(14);
    private static final int SIZE_12 = QAdUIUtils.dip2px(12);
    private static final int SIZE_10 = QAdUIUtils.dip2px(10);

    public FeedSportOnDemandOutRoll72LayoutConfig(Context context, int adFeedType, int uiSizeType, int dateType, int position, boolean isMute) {
        super(context, adFeedType, uiSizeType, dateType, position, isMute);
    }

    @Override
    public void initBottomUIParams() {
        super.initBottomUIParams();
        // The forum detail parent already sets the bottom margin to 0; this also clears the top
        // margin that the card parent set.
        mQAdBottomUiParams.setMarginTop(0);
        mQAdBottomUiParams.setMarginBottom(0);
    }

    @Override
    public void initFeedUIParams() {
        super.initFeedUIParams();
        mQAdFeedUiParams.setMarginTop(0);
        mQAdFeedUiParams.setMarginLeft(SIZE_12);
        mQAdFeedUiParams.setMarginRight(SIZE_12);
        mQAdFeedUiParams.setMarginBottom(0);
        // A 0.5-high line in #EBEBEB is drawn as the row separator; the zero vertical margins
        // place it straight against the neighbouring rows.
        mQAdFeedUiParams.setShowSplitView(true);
        mQAdFeedUiParams.setSplitHeight(0.5f);
        mQAdFeedUiParams.setSplitColor("#EBEBEB");
    }

    @Override
    void initPosterUIParams() {
        super.initPosterUIParams();
        mQAdPosterUiParams.setMarginBottom(0);
        // Both poster margins are 0, so all vertical spacing around the poster comes from the top
        // UI margins set below.
        mQAdPosterUiParams.setMarginTop(0);
    }

    @Override
    public void initTopUIParams() {
        super.initTopUIParams();
        // Replaces the parent's AD_TOP_MARGIN and tag-sized bottom margin with dip2px(14) above
        // and dip2px(10) below.
        mQAdTopUiParams.setMarginTop(SIZE_14);
        mQAdTopUiParams.setMarginBottom(SIZE_10);
    }
}
