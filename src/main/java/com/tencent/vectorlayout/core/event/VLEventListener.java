/*
 * Forwards one card's widget events to the card's script. A tap calls the script function named by
 * eventName, passing the widget's id, and a handler counts as present when the card has a script
 * function of that name. Every other event method is an empty hook that a subclass may override.
 */
package com.tencent.vectorlayout.core.event;

import com.tencent.vectorlayout.VLCard;
import com.tencent.vectorlayout.core.widget.IVLWidget;

/**
 * Hands a card's widget events to its script: a tap calls the script function that the widget's
 * "onclick" names, with the widget's id. Other events have no script handler here.
 */
public class VLEventListener {
    /**
     * May be null; then taps are dropped and hasEventHandler reports no handler for any event.
     */
    protected final VLCard mCard;

    public VLEventListener(VLCard card) {
        mCard = card;
    }

    /**
     * VLViewWidget passes the text of its "onclick" style as eventName.
     */
    public void notifyClicked(IVLWidget vlWidget, String eventName) {
        if (mCard != null) {
            // The id is the value the widget's "id" style last set; it is empty when no id was
            // ever applied.
            mCard.callScriptFunction(eventName, vlWidget.getId());
        }
    }

    public void notifyScrolled(IVLWidget vlWidget, float dxrpx, float dyrpx, double dxpt, double dypt) {
    }

    public void notifyScrollStateChanged(IVLWidget vlWidget, int newState) {
    }

    public void notifyPageChange(IVLWidget vlWidget, int position) {
    }

    public void notifyAnimationStateChanged(IVLWidget vlWidget, String animeId, String animeState) {
    }

    public void notifyImageLoad(IVLWidget vlWidget, boolean success, int width, int height) {
    }

    public void notifyListItemAttach(IVLWidget vlWidget, int index, IVLWidget childWidget, int reusedNodePool) {
    }

    public void notifyListItemDetach(IVLWidget vlWidget, int index, IVLWidget childWidget) {
    }

    public void notifyListItemClick(IVLWidget vlWidget, int index) {
    }

    public void onBindEvent(IVLWidget vlWidget, String eventName) {
    }

    public void notifyVideoPause(IVLWidget vlWidget) {
    }

    public void notifyVideoTimeUpdate(IVLWidget vlWidget, long currentTime, int percent) {
    }

    public void notifyVideoWaiting(IVLWidget vlWidget) {
    }

    public void notifyVideoStop(IVLWidget vlWidget) {
    }

    public void notifyVideoError(IVLWidget vlWidget, int errorCode, String errorMsg) {
    }

    public void notifyVideoEnded(IVLWidget vlWidget) {
    }

    public void notifyVideoStart(IVLWidget vlWidget) {
    }

    /**
     * Only the card's script functions are checked; the widget itself is not consulted.
     */
    public boolean hasEventHandler(IVLWidget vlWidget, String eventName) {
        return mCard != null && mCard.hasScriptFunction(eventName);
    }
}
