package com.tencent.qqlive.qaduikit.feed.constants;

/** Constants of the feed ad views. */
public class QAdFeedConfigDefine {
    private QAdFeedConfigDefine() {
    }

    /** Where an immersive ad is shown. */
    public enum AdImmersiveScene {
        AD_IMMERSIVE_CHANNEL,
        AD_IMMERSIVE_SECONDARY,
        AD_IMMERSIVE_TAB_CREATOR
    }
}
