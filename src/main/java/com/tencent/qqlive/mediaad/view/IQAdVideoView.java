package com.tencent.qqlive.mediaad.view;

/**
 * The overlay of a playing roll ad as the ad player's layout sees it: the "max view" (the ad
 * shown larger, then scaled back) is shown, counted down and scaled through it.
 */
public interface IQAdVideoView {
    /** The max-view business told by the overlay. */
    interface QAdVideoViewForMaxViewListener {
    }

    void handlerMaxViewShow(QAdVideoViewForMaxViewListener maxViewListener);

    void handlerMaxViewCountDownUpdate(int count);

    void handlerMaxViewScaleAnim(long delay);
}
