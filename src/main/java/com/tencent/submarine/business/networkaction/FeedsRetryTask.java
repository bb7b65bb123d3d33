package com.tencent.submarine.business.networkaction;

/**
 * A feeds request to run again once the network comes back (queued with NetworkActionManager).
 */
public abstract class FeedsRetryTask implements Runnable {
}
