package com.tencent.qadsdk.indad.strategy.pojo;

/**
 * How many content cards go by between two requests, and at least between two inserted ads (null: unchanged).
 */
public class QADFeedIndTwoDirectionStrategyInfo extends QADFeedIndStrategyInfo {
    private final Integer mContentExposureInterval;
    private final Integer mAdInsertInterval;

    public QADFeedIndTwoDirectionStrategyInfo(Integer contentExposureInterval, Integer adInsertInterval) {
        mContentExposureInterval = contentExposureInterval;
        mAdInsertInterval = adInsertInterval;
    }

    public Integer getContentExposureInterval() {
        return mContentExposureInterval;
    }

    public Integer getAdInsertInterval() {
        return mAdInsertInterval;
    }
}
