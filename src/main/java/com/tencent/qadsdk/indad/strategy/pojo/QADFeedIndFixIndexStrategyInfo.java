package com.tencent.qadsdk.indad.strategy.pojo;

/**
 * The largest feed index for which an ad is kept.
 */
public class QADFeedIndFixIndexStrategyInfo extends QADFeedIndStrategyInfo {
    private final int mMaxAdIndex;

    private QADFeedIndFixIndexStrategyInfo(int maxAdIndex) {
        mMaxAdIndex = maxAdIndex;
    }

    public static QADFeedIndFixIndexStrategyInfo create(int maxAdIndex) {
        return new QADFeedIndFixIndexStrategyInfo(maxAdIndex);
    }

    public int getMaxAdIndex() {
        return mMaxAdIndex;
    }
}
