package com.tencent.qqlive.player;

/**
 * The render callback of an ad player view (its surface); nothing in the tree sets one yet.
 */
public interface IQAdPlayerViewCallback {
}
