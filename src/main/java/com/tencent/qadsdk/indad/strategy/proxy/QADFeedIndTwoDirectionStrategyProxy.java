package com.tencent.qadsdk.indad.strategy.proxy;

import com.tencent.qadsdk.indad.strategy.pojo.QADFeedIndStrategyInfo;
import com.tencent.qadsdk.indad.strategy.pojo.QADFeedIndTwoDirectionStrategyInfo;

/**
 * The two-direction immersive page: a request is due at first and then each time the server's content interval of
 * cards went by since the last one; two ads stand at least the ad interval apart, whichever way the page is swiped.
 */
public class QADFeedIndTwoDirectionStrategyProxy extends QADFeedIndStrategyProxy {
    private int mContentExposureInterval;
    private int mAdInsertInterval;
    private int mExposedAtLastRequest = -1;
    private Integer mLastInsertIndex;

    @Override
    protected boolean shouldPull(int triggerIndex) {
        return mExposedAtLastRequest < 0
                || getAllExposedItemCount() - mExposedAtLastRequest >= mContentExposureInterval;
    }

    @Override
    public void updatePullState(int pullState) {
        if (pullState == PULL_STATE_REQUESTING) {
            mExposedAtLastRequest = getAllExposedItemCount();
        }
        super.updatePullState(pullState);
    }

    @Override
    public void updateStrategyInfo(QADFeedIndStrategyInfo info) {
        if (!(info instanceof QADFeedIndTwoDirectionStrategyInfo)) {
            return;
        }
        QADFeedIndTwoDirectionStrategyInfo twoDirection = (QADFeedIndTwoDirectionStrategyInfo) info;
        if (twoDirection.getContentExposureInterval() != null) {
            mContentExposureInterval = twoDirection.getContentExposureInterval();
        }
        if (twoDirection.getAdInsertInterval() != null) {
            mAdInsertInterval = twoDirection.getAdInsertInterval();
        }
    }

    public boolean canInsertAt(int index) {
        return mLastInsertIndex == null || Math.abs(index - mLastInsertIndex) > mAdInsertInterval;
    }

    public void onAdInserted(int index) {
        mLastInsertIndex = index;
    }

    @Override
    public void destroy() {
        super.destroy();
        mExposedAtLastRequest = -1;
        mLastInsertIndex = null;
    }
}
