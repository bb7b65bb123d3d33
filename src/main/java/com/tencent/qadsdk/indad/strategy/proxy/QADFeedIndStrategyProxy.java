package com.tencent.qadsdk.indad.strategy.proxy;

import com.tencent.qadsdk.indad.storage.IQADFeedRequestInfoStorage;
import com.tencent.qadsdk.indad.strategy.pojo.QADFeedIndStrategyInfo;
import com.tencent.qadsdk.indad.strategy.pull.IQADFeedPullRequestStrategy;

/**
 * A data source's pull strategy with its state: whether a request is on its way (pull state 1) and how many feed
 * items went by. No new request starts while one is on its way.
 */
public abstract class QADFeedIndStrategyProxy implements IQADFeedPullRequestStrategy {
    public static final int PULL_STATE_IDLE = 0;
    public static final int PULL_STATE_REQUESTING = 1;

    protected IQADFeedRequestInfoStorage mStorage;
    private int mPullState = PULL_STATE_IDLE;
    private int mExposedItemCount;

    public void init(IQADFeedRequestInfoStorage storage) {
        mStorage = storage;
    }

    @Override
    public boolean shouldStartRequest(int triggerIndex) {
        mExposedItemCount = Math.max(mExposedItemCount, triggerIndex + 1);
        return mPullState != PULL_STATE_REQUESTING && shouldPull(triggerIndex);
    }

    protected abstract boolean shouldPull(int triggerIndex);

    public void updatePullState(int pullState) {
        mPullState = pullState;
    }

    public int getPullState() {
        return mPullState;
    }

    public void updateStrategyInfo(QADFeedIndStrategyInfo info) {
    }

    public int getAllExposedItemCount() {
        return mExposedItemCount;
    }

    public void destroy() {
        mStorage = null;
        mPullState = PULL_STATE_IDLE;
        mExposedItemCount = 0;
    }
}
