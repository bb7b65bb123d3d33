package com.tencent.qqlive.qadcommon.splitpage.report;

/**
 * One event of an ad page's player: 1 play started (timeOffset is the duration in ms), 4 played
 * to the end, 5 failed (failReason), 7 first frame shown, 14 progress (timeOffset is the position
 * in ms).
 */
public class PlayerEvent {
    public static final int EVENT_PLAY_START = 1;
    public static final int EVENT_PLAY_FINISH = 4;
    public static final int EVENT_PLAY_FAILED = 5;
    public static final int EVENT_RENDERING = 7;
    public static final int EVENT_PROGRESS = 14;

    public int eventId;
    public int timeOffset;
    public int failReason;
}
