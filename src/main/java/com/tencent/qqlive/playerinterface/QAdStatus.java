package com.tencent.qqlive.playerinterface;

/**
 * The state of the current in-video ad as the ad manager reports it to the player: its type
 * (0 when there is none) and status (0 idle, 1 requesting, 2 answered, 3 playing, 4 done).
 */
public class QAdStatus {
    public final int adType;
    public final int status;

    public QAdStatus(int adType, int status) {
        this.adType = adType;
        this.status = status;
    }
}
