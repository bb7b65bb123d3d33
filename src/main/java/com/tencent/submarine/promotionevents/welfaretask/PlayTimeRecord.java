package com.tencent.submarine.promotionevents.welfaretask;

/**
 * Play time counted for one video, collection or column since launch: video time and ad time, in
 * ms.
 */
public class PlayTimeRecord {
    private long videoTime;
    private long adTime;

    public synchronized long getVideoTime() {
        return videoTime;
    }

    public synchronized long getAdTime() {
        return adTime;
    }

    synchronized void addVideoTime(long ms) {
        videoTime += ms;
    }

    synchronized void addAdTime(long ms) {
        adTime += ms;
    }
}
