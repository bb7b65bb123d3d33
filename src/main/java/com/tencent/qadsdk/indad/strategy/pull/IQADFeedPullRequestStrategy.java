package com.tencent.qadsdk.indad.strategy.pull;

/**
 * Decides when a data source asks the server for more independent feed ads.
 */
public interface IQADFeedPullRequestStrategy {
    /**
     * The kinds of strategy: the channel feed (ads taken as the feed inserts them), the immersive page (ads at
     * fixed indexes) and the two-direction immersive page (ads at intervals of content).
     */
    enum Type {
        EXPOSED_AD,
        FIX_INDEX,
        TWO_DIRECTION
    }

    /**
     * Whether a request is due now that the feed reached triggerIndex.
     */
    boolean shouldStartRequest(int triggerIndex);
}
