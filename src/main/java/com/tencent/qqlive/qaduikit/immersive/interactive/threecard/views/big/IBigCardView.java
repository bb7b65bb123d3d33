/*
 * Lets a big card register, and return, a callback run when the card is closed.
 */
package com.tencent.qqlive.qaduikit.immersive.interactive.threecard.views.big;

public interface IBigCardView {

    interface OnBigCardCloseListener {
        void onBigCardClose();
    }

    void setBigCardCloseListener(OnBigCardCloseListener listener);

    OnBigCardCloseListener getBigCardCloseListener();
}
