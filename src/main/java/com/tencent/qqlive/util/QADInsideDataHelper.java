package com.tencent.qqlive.util;

import android.text.TextUtils;

/**
 * Data of the in-video ads kept across requests: the video (vid) and live program (pid) whose ads were played
 * last, so that a continued play of the same video gets no ad again.
 */
public class QADInsideDataHelper {

    private static volatile String sLastPlayVid;
    private static volatile String sLastPlayPid;

    public static void setLastPlayVid(String vid) {
        sLastPlayVid = vid;
    }

    public static void setLastPlayPid(String pid) {
        sLastPlayPid = pid;
    }

    public static boolean isPlaySameVid(String vid) {
        return !TextUtils.isEmpty(vid) && vid.equals(sLastPlayVid);
    }

    /** Whether the ad's banner style is a split screen follow-up (8 video, 9 image), whose countdown has a view of its own. */
    public static boolean isSubmarineStyle(int adSubtype) {
        return adSubtype == 8 || adSubtype == 9;
    }

    public static boolean isPlaySamePid(String pid) {
        return !TextUtils.isEmpty(pid) && pid.equals(sLastPlayPid);
    }
}
