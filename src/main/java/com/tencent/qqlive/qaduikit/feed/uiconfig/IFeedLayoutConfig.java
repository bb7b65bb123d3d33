/*
 * Contract for one card layout. init receives the values an AdConfigLayoutParams carries, and the
 * other methods report the card's types and scene and hand out the params for each area.
 */
package com.tencent.qqlive.qaduikit.feed.uiconfig;

import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedBottomUiParams;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedOutRollUiParams;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedPosterUiParams;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedRemarktingUiParams;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedTagUiParams;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedTopUiParams;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedUiParams;

/**
 * The layout of a feed ad card of one style and UI size type: the params of each of its areas.
 */
public interface IFeedLayoutConfig {
    /**
     * The params' scene is AD_FEED_SCENE_UNKNOWN and the nine-version flag is false unless their
     * setters were called before this.
     */
    void init(AdConfigLayoutParams params);

    int getAdFeedType();

    int getAdFeedDataType();

    int getUiSizeType();

    AdFeedScene getAdFeedSceneType();

    boolean isNineVersionUI();

    void setAspectRatio(float ratio);

    IFeedLayoutConfig buildNewConfigForPreload();

    QAdFeedTopUiParams getTopUIParams();

    QAdFeedUiParams getFeedUIParams();

    QAdFeedBottomUiParams getBottomUIParams();

    QAdFeedPosterUiParams getPosterUIParams();

    QAdFeedTagUiParams getTagUiParams();

    QAdFeedRemarktingUiParams getRemarktingUIParams();

    QAdFeedOutRollUiParams getOutRollUiParams();
}
