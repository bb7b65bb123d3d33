package com.tencent.qqlive.util.adloadchecker;

/**
 * The load checker of an in-video ad type: 1 pre-roll, 3 mid-roll, 4 post-roll; corner (anchor) ads otherwise.
 */
public class QAdLoadCheckerFactory {

    public static QAdBaseLoadChecker buildLoadCheckerWithAdType(int adType) {
        switch (adType) {
            case 1:
                return new QAdPreLoadChecker();
            case 3:
                return new QAdMidLoadChecker();
            case 4:
                return new QAdPostLoadChecker();
            default:
                return new QAdAnchorLoadChecker();
        }
    }
}
