package com.tencent.qqlive.qaduikit.feed.uiconfig;

/**
 * What the card tells its layout config beyond style and size: whether it uses the nine-version UI and where it is
 * shown.
 */
public class AdConfigLayoutParams {
    private boolean mNineVersion;
    private AdFeedScene mAdFeedScene = AdFeedScene.AD_FEED_SCENE_UNKNOWN;

    public boolean isNineVersion() {
        return mNineVersion;
    }

    public void setNineVersion(boolean nineVersion) {
        mNineVersion = nineVersion;
    }

    public AdFeedScene getAdFeedScene() {
        return mAdFeedScene;
    }

    public void setAdFeedScene(AdFeedScene adFeedScene) {
        mAdFeedScene = adFeedScene;
    }
}
