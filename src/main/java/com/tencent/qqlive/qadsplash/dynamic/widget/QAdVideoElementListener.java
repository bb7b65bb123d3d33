/*
 * Callbacks for a video element: first frame, volume change, end, error with milliseconds
 * remaining, and first preparation.
 */
package com.tencent.qqlive.qadsplash.dynamic.widget;

public interface QAdVideoElementListener {
    void onVideoStart();

    void onVolumeChanged(float volume);

    void onVideoEnd();

    void onVideoError(long remindTime);

    void onVideoPrepared();
}
