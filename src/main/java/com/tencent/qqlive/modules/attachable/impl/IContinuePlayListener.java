package com.tencent.qqlive.modules.attachable.impl;

/** Decides what plays after a video completes. */
public interface IContinuePlayListener {
    /**
     * @param finishedItem the item whose video completed
     * @param nextItem     the visible item after it, or null
     * @return true when the next video was started
     */
    boolean onContinuePlay(AttachPlayManager manager, IAttachableItem finishedItem, IAttachableItem nextItem);
}
