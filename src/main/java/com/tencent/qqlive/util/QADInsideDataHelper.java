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

    public static boolean isPlaySamePid(String pid) {
        return !TextUtils.isEmpty(pid) && pid.equals(sLastPlayPid);
    }
}
