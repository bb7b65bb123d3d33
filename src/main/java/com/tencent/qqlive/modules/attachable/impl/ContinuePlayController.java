/*
 * The visible item that played the completed key is looked up, along with the visible item after
 * it. Both go to the listener, which decides whether to start another video. With no listener, or
 * when the finished item is no longer visible, it returns false and does nothing else.
 */
package com.tencent.qqlive.modules.attachable.impl;

/** After a video completes, hands the next visible item to the continue-play listener. */
public class ContinuePlayController {
    private final AttachableSupplierManager mSupplierManager;
    private final AttachPlayManager mManager;
    private IContinuePlayListener mListener;

    public ContinuePlayController(AttachableSupplierManager supplierManager, AttachPlayManager manager) {
        mSupplierManager = supplierManager;
        mManager = manager;
    }

    public void setContinuePlayListener(IContinuePlayListener listener) {
        mListener = listener;
    }

    public boolean onPlayCompletion(String playKey) {
        IAttachableItem finished = mSupplierManager.findVisibleItemByPlayKey(playKey);
        if (mListener == null || finished == null) {
            return false;
        }
        // The next item may be null here; the listener gets it unchanged.
        return mListener.onContinuePlay(mManager, finished, mSupplierManager.findNextVisibleItem(finished));
    }
}
