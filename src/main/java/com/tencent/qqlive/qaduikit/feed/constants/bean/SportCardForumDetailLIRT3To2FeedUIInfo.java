package com.tencent.qqlive.qaduikit.feed.constants.bean;

/**
 * Sports forum detail, picture left and text right, the picture at 3:2, with the forum detail LIRT bottom bar (27).
 */
public class SportCardForumDetailLIRT3To2FeedUIInfo extends CommonFeedUIInfo {
    @Override
    int getPosterHeight(int uiSizeType, int width) {
        return getPosterWidth(uiSizeType, width) * 2 / 3;
    }

    @Override
    public int getBottomUIStyle(int uiSizeType) {
        return 27;
    }
}
