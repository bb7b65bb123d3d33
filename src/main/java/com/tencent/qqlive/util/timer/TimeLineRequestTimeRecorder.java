package com.tencent.qqlive.util.timer;

import com.tencent.qqlive.ona.protocol.jce.AdTimeLineBannerInfo;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * When (elapsed real time, ms) the answer carrying each time-line banner arrived: the banner's
 * countdown (seconds left when it was sent) runs from then, not from when the banner shows.
 */
public final class TimeLineRequestTimeRecorder {
    private static final Map<AdTimeLineBannerInfo, Long> REQUEST_TIMES = new WeakHashMap<>();

    private TimeLineRequestTimeRecorder() {
    }

    public static synchronized void record(AdTimeLineBannerInfo bannerInfo, long elapsedRealtime) {
        if (bannerInfo != null) {
            REQUEST_TIMES.put(bannerInfo, elapsedRealtime);
        }
    }

    /** The arrival time of the banner's answer, or -1 when none was recorded. */
    public static synchronized long getRequestTime(AdTimeLineBannerInfo bannerInfo) {
        Long time = bannerInfo == null ? null : REQUEST_TIMES.get(bannerInfo);
        return time == null ? -1L : time;
    }

    public static synchronized void remove(AdTimeLineBannerInfo bannerInfo) {
        if (bannerInfo != null) {
            REQUEST_TIMES.remove(bannerInfo);
        }
    }
}
