package com.tencent.qqlive.qaduikit.feed.constants;

/** Rules of the feed ad card styles. */
public class QAdFeedUIHelper {
    private QAdFeedUIHelper() {
    }

    /**
     * The style of a card's bottom bar. Every UI size shows the bar of the card's own style, so
     * this is the card's feed style.
     */
    public static int getFeedAdBottomUIStyle(int uiSizeType, int adFeedStyle) {
        return adFeedStyle;
    }
}
