package com.tencent.qqlive.qadcommon.splitpage.player;

/** What an ad page's player plays: a url or a vid, muted or at a volume (0 to 1). */
public class VideoParams {
    public String url;
    public String vid;
    public boolean mute;
    public float volume = 1f;
}
