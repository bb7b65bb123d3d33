/*
 * Maps a pull-strategy kind to a new strategy proxy; each call builds a fresh instance, so no
 * state is shared between the data sources that ask for one.
 */
package com.tencent.qadsdk.indad.strategy;

import com.tencent.qadsdk.indad.strategy.proxy.QADFeedIndExposedAdStrategyProxy;
import com.tencent.qadsdk.indad.strategy.proxy.QADFeedIndFixIndexStrategyProxy;
import com.tencent.qadsdk.indad.strategy.proxy.QADFeedIndStrategyProxy;
import com.tencent.qadsdk.indad.strategy.proxy.QADFeedIndTwoDirectionStrategyProxy;
import com.tencent.qadsdk.indad.strategy.pull.IQADFeedPullRequestStrategy;

/**
 * Makes the pull strategy of a kind.
 */
public class QADIndPullStrategyFactory {
    public static QADFeedIndStrategyProxy createPullStrategyProxy(IQADFeedPullRequestStrategy.Type type) {
        if (type == IQADFeedPullRequestStrategy.Type.FIX_INDEX) {
            return new QADFeedIndFixIndexStrategyProxy();
        }
        if (type == IQADFeedPullRequestStrategy.Type.TWO_DIRECTION) {
            return new QADFeedIndTwoDirectionStrategyProxy();
        }
        // EXPOSED_AD, and also a null type, falls through to the channel-feed proxy.
        return new QADFeedIndExposedAdStrategyProxy();
    }
}
