/*
 * Returns false, without releasing the finished player, when there is no next item or the next
 * item carries no play params. Otherwise the result is exactly what loadVideo returns.
 */
package com.tencent.qqlive.modules.attachable.impl;

import com.tencent.qqlive.modules.attachable.export.ViewPlayParams;

/** Releases the finished player and loads the next visible item's video. */
public class DefaultContinuePlayListener implements IContinuePlayListener {
    @Override
    public boolean onContinuePlay(AttachPlayManager manager, IAttachableItem finishedItem, IAttachableItem nextItem) {
        if (nextItem == null) {
            return false;
        }
        ViewPlayParams params = nextItem.getPlayParams();
        if (params == null) {
            return false;
        }
        manager.releasePlayer(finishedItem);
        return manager.loadVideo(params);
    }
}
