/*
 * Stand-in for the video engine's video-info result (the outside video SDK is not available); its
 * one user, the offline download proxy's listener, only passes it on.
 */
package com.tencent.qqlive.tvkplayer.vinfo;

public class TVKVideoInfo {
}
