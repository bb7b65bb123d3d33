package com.tencent.qqlive.qadsplash.splash.linkage;

/**
 * State of the linkage splash (a splash that hands over to the focus ad in the feed) for the
 * current launch: whether it links to a focus ad, whether the linkage is running, and how it was
 * cancelled (0 none, 2 left by a click). Reset at each new selection.
 */
public enum QAdLinkageSplashManager {
    INSTANCE;

    public volatile boolean isLinkageWithFocusAd;
    public volatile boolean isLinkageSplashing;
    public volatile int cancelType;

    public void reset() {
        isLinkageWithFocusAd = false;
        isLinkageSplashing = false;
        cancelType = 0;
    }
}
