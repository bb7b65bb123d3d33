package com.tencent.qadsdk.indad.strategy.proxy;

import com.tencent.qadsdk.indad.strategy.pojo.QADFeedIndFixIndexStrategyInfo;
import com.tencent.qadsdk.indad.strategy.pojo.QADFeedIndStrategyInfo;

/**
 * The immersive page: ads for fixed indexes; the next request is due when the feed comes within PRELOAD_DISTANCE
 * of the last index that has an ad (at once when none has).
 */
public class QADFeedIndFixIndexStrategyProxy extends QADFeedIndStrategyProxy {
    static final int PRELOAD_DISTANCE = 2;
    private int mMaxAdIndex = -1;

    @Override
    protected boolean shouldPull(int triggerIndex) {
        return mMaxAdIndex < 0 || triggerIndex >= mMaxAdIndex - PRELOAD_DISTANCE;
    }

    @Override
    public void updateStrategyInfo(QADFeedIndStrategyInfo info) {
        if (info instanceof QADFeedIndFixIndexStrategyInfo) {
            mMaxAdIndex = ((QADFeedIndFixIndexStrategyInfo) info).getMaxAdIndex();
        }
    }
}
