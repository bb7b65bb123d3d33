/*
 * Callbacks a splash video player sends to its listener, from preparation through start and end,
 * errors and volume changes.
 */
package com.tencent.qqlive.qadsplash.view.splashvideo;

/**
 * 开屏视频播放事件。
 */
public interface IQAdSplashVideoEventListener {
    void onVideoPrepared();

    void onVideoStart();

    void onVideoEnd();

    /**
     * 播放出错或超时，remind 为出错原因（如改为图片开屏的剩余时长）。
     */
    void onVideoError(long remind);

    /**
     * 系统音量变化，ratio 为当前音量占最大音量的比例。
     */
    void onVolumeChanged(float ratio);
}
