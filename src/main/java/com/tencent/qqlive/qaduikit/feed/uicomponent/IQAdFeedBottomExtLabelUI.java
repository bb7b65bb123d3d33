package com.tencent.qqlive.qaduikit.feed.uicomponent;

/** A bottom bar whose extra label area is shown some time after the card's exposure. */
public interface IQAdFeedBottomExtLabelUI {
    /** Shows the label area after delayMS (plus any delay the ad's style sets). */
    void delayExposureAdExtLabelUI(long delayMS);

    /** Holds a pending or running show where it is. */
    void pauseDelayExposureAdExtLabelUI();
}
