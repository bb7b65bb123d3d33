/*
 * Stand-in for the video engine's video description (the outside video SDK is not available):
 * the ids of the video to open.
 */
package com.tencent.qqlive.tvkplayer.api;

public class TVKPlayerVideoInfo {
    private final String vid;
    private final String cid;

    public TVKPlayerVideoInfo(String vid, String cid) {
        this.vid = vid;
        this.cid = cid;
    }

    public String getVid() {
        return vid;
    }

    public String getCid() {
        return cid;
    }
}
