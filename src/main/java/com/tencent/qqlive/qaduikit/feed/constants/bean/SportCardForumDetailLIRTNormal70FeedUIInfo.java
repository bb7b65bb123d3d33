/*
 * Takes the 6:0 forum-detail sport layout and changes two things: a fixed bottom style of 27 for
 * every size type, and a poster scaled to 70% of the given width.
 */
package com.tencent.qqlive.qaduikit.feed.constants.bean;

/**
 * 新资讯飞流 7:0 竖朴素 体育
 */
public class SportCardForumDetailLIRTNormal70FeedUIInfo extends SportCardForumDetailLIRTNormal60FeedUIInfo{
    @Override
    public int getBottomUIStyle(int uiSizeType) {
        return 27;
    }

    @Override
    public int getPosterWidth(int uiSizeType, int width) {
        // The float product is truncated toward zero, so a width of 1001 gives 700.7, which
        // becomes 700.
        return (int) (width * 0.7f);
    }
}
