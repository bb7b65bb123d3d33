/*
 * Callbacks that pop each of the three cards, reset them, or close the big card.
 */
package com.tencent.qqlive.qaduikit.immersive.interactive.threecard;

public interface IQADThreeCard {
    void onPopIdleCardView();
    void onPopSmallCardView();
    void onPopBigCardView();

    void onPopReset();

    void onCloseBigCardView();
}
