/*
 * Stand-in for the video engine's download proxy (not served): its play manager, which tells the
 * version of the engine in use (this stand-in's).
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner;

public class TVKFactoryManager {
    private static final PlayManager PLAY_MANAGER = new PlayManager();

    public static PlayManager getPlayManager() {
        return PLAY_MANAGER;
    }

    public static class PlayManager {
        public String getCurrentVersion() {
            return "stand-in";
        }
    }
}
