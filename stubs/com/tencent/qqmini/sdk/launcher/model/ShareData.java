package com.tencent.qqmini.sdk.launcher.model;

/**
 * Stand-in for the mini-game SDK's (not served) share request of a game.
 */
public class ShareData {
    public String title;
    public String summary;
    public String targetUrl;
    public String sharePicPath;
    public int shareTarget;
}
