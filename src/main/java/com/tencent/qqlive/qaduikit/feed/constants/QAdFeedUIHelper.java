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

    /**
     * The poster height for a poster width and the picture's aspect ratio (width / height); a ratio of about 0 or
     * less gives the width back unchanged.
     */
    public static int handlePosterHight(int width, int adFeedStyle, int uiSizeType, float aspectRatio) {
        if (aspectRatio < 0.0001f) {
            return width;
        }
        return Math.round(width / aspectRatio);
    }
}
