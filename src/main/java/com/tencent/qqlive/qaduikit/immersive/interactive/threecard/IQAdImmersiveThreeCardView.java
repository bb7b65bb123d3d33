package com.tencent.qqlive.qaduikit.immersive.interactive.threecard;

/** The three float cards (idle, small, big) of an immersive ad, with their action button. */
public interface IQAdImmersiveThreeCardView extends IQADThreeCard, IQAdImmersiveActionButton {
    void performActionBtnClick();
}
