package com.tencent.qqlive.playerinterface;

/**
 * The main video an in-video ad is asked for: its vid, length and how far it has played (ms).
 */
public class QAdVideoInfo {
    private final String mVid;
    private final long mVideoDuration;
    private final long mVideoPlayedTime;

    public QAdVideoInfo(String vid, long videoDuration, long videoPlayedTime) {
        mVid = vid;
        mVideoDuration = videoDuration;
        mVideoPlayedTime = videoPlayedTime;
    }

    public String getVid() {
        return mVid;
    }

    public long getVideoDuration() {
        return mVideoDuration;
    }

    public long getVideoPlayedTime() {
        return mVideoPlayedTime;
    }
}
