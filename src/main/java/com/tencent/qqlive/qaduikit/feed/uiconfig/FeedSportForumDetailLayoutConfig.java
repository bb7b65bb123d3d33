/*
 * Configures the sport forum detail styles 3008, 3012 and 3013, and serves as the base for the
 * LIRT and out-roll on-demand layouts. Three pixel constants set the tag, top and bottom spacing.
 * isNoNeedTopUI, which is true only for 3013, changes two things: the feed gets the top margin
 * that the top UI would otherwise use, and the top UI's view position is set to 0. Subclasses read
 * AD_TOP_MARGIN and may override isNoNeedTopUI.
 */
package com.tencent.qqlive.qaduikit.feed.uiconfig;

import android.content.Context;

import com.tencent.qadcompile.feed.annotation.LayoutConfigAnnotations;
import com.tencent.qadcompile.feed.annotation.SingleAdConfigAnnotation;
import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;

/**
 * 体育帖子详情，涉及如下样式
 * 3008
 * 3012
 * 3013 不展示topUI
 */

@LayoutConfigAnnotations({
        @SingleAdConfigAnnotation(adStyle = 3008),
        @SingleAdConfigAnnotation(adStyle = 3012),
        @SingleAdConfigAnnotation(adStyle = 3013),
})
public class FeedSportForumDetailLayoutConfig extends FeedSportCardLayoutConfig {

    private static final int TAG_UI_MARGIN = QAdUIUtils.dip2px(5);
    // Protected so subclasses can use it; it serves both as the top UI's top margin and as the
    // feed's top margin when the top UI is not shown.
    protected static final int AD_TOP_MARGIN = QAdUIUtils.dip2px(15);
    private static final int AD_BOTTOM_MARGIN = QAdUIUtils.dip2px(7);

    public FeedSportForumDetailLayoutConfig(Context context, int adFeedType, int uiSizeType, int dateType, int position, boolean isMute) {
        super(context, adFeedType, uiSizeType, dateType, position, isMute);
    }

    @Override
    public void initBottomUIParams() {
        super.initBottomUIParams();
        mQAdBottomUiParams.setMarginBottom(0);
    }

    @Override
    public void initFeedUIParams() {
        super.initFeedUIParams();
        // Only for 3013: this puts back a top gap after the card parent set the feed's top margin
        // to 0.
        if (isNoNeedTopUI()) {
            mQAdFeedUiParams.setMarginTop(AD_TOP_MARGIN);
        }
        mQAdFeedUiParams.setMarginBottom(AD_BOTTOM_MARGIN);
    }

    @Override
    void initTagUiParams() {
        super.initTagUiParams();
        // The same small constant spaces the ad tag from the top and the right.
        mQAdFeedTagUiParams.setAdTagMarginTop(TAG_UI_MARGIN);
        mQAdFeedTagUiParams.setAdTagMarginRight(TAG_UI_MARGIN);
    }

    @Override
    public void initTopUIParams() {
        super.initTopUIParams();
        mQAdTopUiParams.setMarginTop(AD_TOP_MARGIN);
        mQAdTopUiParams.setMarginBottom(TAG_UI_MARGIN);
        if (isNoNeedTopUI()) {
            // Only the 3013 case changes the top UI position to 0; its margins are still set
            // above.
            mQAdTopUiParams.setAdFeedViewPostion(0);
        }
    }

    //是否不需要展示topUI
    protected boolean isNoNeedTopUI() {
        return getAdFeedType() == 3013;
    }
}
