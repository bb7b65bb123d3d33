package com.tencent.ads.v2.videoad;

import com.tencent.ads.v2.AdBase;

/**
 * Both durations are in milliseconds. AdView reads them only when its ad implements this
 * interface, and returns 0 otherwise.
 */
public interface VideoAd extends AdBase {

  /**
   * 广告播放终断原因
   */
  enum SkipCause {
    USER_SKIP, // the user skip
    USER_RETURN, // the user return
    REQUEST_TIMEOUT, // the request time out
    APP_CLOSE, // app close
    PLAY_FAILED, // play failed
    PLAY_STUCK, // play stuck
    FORCE_SKIP, // force skip
    OTHER_REASON // other reason
  }

  /**
   * 获取广告播放的时间（ms）
   *
   * @return int 广告播放的时间
   */
  int getAdPlayedDuration();

  /**
   * 获取视频时长（单位：毫秒）
   */
  int getVideoDuration();
}
