/*
 * A single callback whose int argument is a seek position.
 */
package com.tencent.qqlive.mediaad.controller.dlna;

/**
 * 投屏广告区间回调：广告区间播完时请求把投屏播放器跳到正片位置（秒）。
 */
public interface IQAdDlnaReportListener {
    void onHitOutRange(int seekTime);
}
