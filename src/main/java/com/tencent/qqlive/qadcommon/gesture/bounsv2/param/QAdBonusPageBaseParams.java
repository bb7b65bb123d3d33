package com.tencent.qqlive.qadcommon.gesture.bounsv2.param;

/** What a bonus page plays: a video url, or a vid whose url is looked up. */
public class QAdBonusPageBaseParams implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private String mVideoUrl;
    private String mVid;

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        mVideoUrl = videoUrl;
    }

    public String getVid() {
        return mVid;
    }

    public void setVid(String vid) {
        mVid = vid;
    }
}
