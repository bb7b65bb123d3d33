/*
 * Narrows the forum detail layout for styles 3009 to 3011. After the parent has run, it removes
 * the bottom area's top and bottom margins and sets that area's view position to 4. All other
 * settings come unchanged from FeedSportForumDetailLayoutConfig and its ancestors.
 */
package com.tencent.qqlive.qaduikit.feed.uiconfig;

import android.content.Context;

import com.tencent.qadcompile.feed.annotation.LayoutConfigAnnotations;
import com.tencent.qadcompile.feed.annotation.SingleAdConfigAnnotation;

/**
 * 体育帖子详情，底部区域无上下边距
 */

@LayoutConfigAnnotations({
        @SingleAdConfigAnnotation(adStyle = 3009),
        @SingleAdConfigAnnotation(adStyle = 3010),
        @SingleAdConfigAnnotation(adStyle = 3011),

})
public class FeedSportForumDetailLIRTLayoutConfig extends FeedSportForumDetailLayoutConfig {

    public FeedSportForumDetailLIRTLayoutConfig(Context context, int adFeedType, int uiSizeType, int dateType, int position, boolean isMute) {
        super(context, adFeedType, uiSizeType, dateType, position, isMute);
    }

    @Override
    public void initBottomUIParams() {
        super.initBottomUIParams();
        // These assignments come after super, so they override the margins set by the card and
        // forum detail parents.
        mQAdBottomUiParams.setMarginTop(0);
        mQAdBottomUiParams.setMarginBottom(0);
        mQAdBottomUiParams.setAdFeedViewPostion(4);
    }
}
