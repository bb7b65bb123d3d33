package com.tencent.qqlive.qaduikit.feed.constants.bean;

/**
 * Sports forum detail, picture left and text right: the poster takes 60% of the width, with the forum detail LIRT
 * bottom bar (27).
 */
public class SportCardForumDetailLIRTNormal60FeedUIInfo extends CommonFeedUIInfo {
    @Override
    public int getPosterWidth(int uiSizeType, int width) {
        return (int) (width * 0.6f);
    }

    @Override
    public int getBottomUIStyle(int uiSizeType) {
        return 27;
    }
}
