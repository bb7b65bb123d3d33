/*
 * Takes a cast player's session id, cast type, start time and progress, and holds a listener for
 * range callbacks.
 */
package com.tencent.qqlive.mediaad.controller.dlna;

/**
 * 投屏（DLNA）广告上报控制：投屏播放器把会话、投屏状态、起播时间与播放进度交给它。
 */
public interface IQAdDlnaReportController {
    void updateProgress(long progress);

    void switchCastType(int adCastType);

    void updateSessionId(String sessionId);

    void release();

    void setDlnaReportListener(IQAdDlnaReportListener listener);

    void updateStartTime(int startTime);
}
