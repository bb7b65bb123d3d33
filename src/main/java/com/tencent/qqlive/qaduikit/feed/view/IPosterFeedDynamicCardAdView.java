package com.tencent.qqlive.qaduikit.feed.view;

/**
 * A view holding a dynamic feed ad card: the card's bottom bar tells it each step of the height
 * its label area grows by, and when that growing starts and ends.
 */
public interface IPosterFeedDynamicCardAdView {
    void onDynamicCardAdHeightChange(int heightChange);

    void onDynamicCardAdAnimationStart();

    void onDynamicCardAdAnimationEnd();
}
