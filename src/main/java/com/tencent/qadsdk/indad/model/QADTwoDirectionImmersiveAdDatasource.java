/*
 * Serves as the ad data source for the immersive two-direction feed scene by filling in the hooks
 * of AbsQADFeedAdDatasource: the page scene, an order storage built on the shared strategy, and
 * the immersive reporter. The inherited mStrategy is the shared state that drives it.
 * sendAdRequest sets its pull state to 1, and both a parsed response and a PB error set it back to
 * 0. The extra info in each response is turned into a QADFeedIndTwoDirectionStrategyInfo that
 * updates the strategy's intervals. mStrategy has to be set before initOrderStorage,
 * updatePullStrategyInfo or any state update runs.
 */
package com.tencent.qadsdk.indad.model;

import androidx.annotation.VisibleForTesting;

import com.tencent.qadsdk.indad.reporter.IQADIndDataSourceReport;
import com.tencent.qadsdk.indad.reporter.QADImmersiveIndDataSourceReport;
import com.tencent.qadsdk.indad.storage.QADFeedTwoDirectionOrderInfoStorage;
import com.tencent.qadsdk.indad.strategy.pojo.QADFeedIndTwoDirectionStrategyInfo;
import com.tencent.qadsdk.indad.strategy.proxy.QADFeedIndTwoDirectionStrategyProxy;
import com.tencent.qadsdk.indad.strategy.pull.IQADFeedPullRequestStrategy;
import com.tencent.qqlive.protocol.pb.ADFeedListIndResponse;
import com.tencent.qqlive.protocol.pb.AdFeedListIndPageScene;
import com.tencent.qqlive.protocol.pb.AdFeedListIndResponseExtraInfo;
import com.tencent.qqlive.qadconfig.util.QADUtilsConfig;
import com.tencent.qqlive.qadutils.QAdLog;

/**
 * 沉浸式双向广告中间商
 */
public class QADTwoDirectionImmersiveAdDatasource extends AbsQADFeedAdDatasource<QADFeedTwoDirectionOrderInfoStorage> {
    /**
     * Returned by getQADIndDataSourceReport; it sends its events only while the immersive watchdog
     * switch in QADIndAdDevReport is on.
     */
    private IQADIndDataSourceReport mReport = new QADImmersiveIndDataSourceReport();

    public QADTwoDirectionImmersiveAdDatasource(IQADFeedPullRequestStrategy.Type reportType, String channelId) {
        super(reportType, channelId);
    }

    @Override
    protected AdFeedListIndPageScene getScene() {
        return AdFeedListIndPageScene.AD_FEED_LIST_IND_PAGE_SCENE_SHARE_DATA_IMMERSIVE;
    }

    @Override
    protected void initOrderStorage(String channelId) {
        // Only debug builds throw for a missing strategy; in other builds the storage is created
        // with a null proxy.
        if (mStrategy == null && QADUtilsConfig.isDebug()) {
            throw new NullPointerException("mPullStrategy should not be null");
        }

        // The cast requires mStrategy to be a QADFeedIndTwoDirectionStrategyProxy; any other
        // strategy type fails here with a ClassCastException.
        mOrderStorage = new QADFeedTwoDirectionOrderInfoStorage(channelId, (QADFeedIndTwoDirectionStrategyProxy) mStrategy);
    }

    @Override
    protected void preprocessResponse(ADFeedListIndResponse result) {
    }

    @Override
    protected IQADIndDataSourceReport getQADIndDataSourceReport() {
        return mReport;
    }

    @Override
    protected void onPbError(int errCode) {
        // Puts the pull state back to 0 after a failed request, as handleResponse does after a
        // successful one, so the 1 set in sendAdRequest is cleared on either outcome.
        mStrategy.updatePullState(0);
    }

    @Override
    protected void updatePullStrategyInfo(ADFeedListIndResponse response) {
        final AdFeedListIndResponseExtraInfo extraInfo = response.extra_info;
        // With no extra info the strategy keeps its previous intervals, and only a warning is
        // logged.
        if (extraInfo == null) {
            QAdLog.w(
                    "QADIndependentFlowWatchDog",
                    "updatePullStrategyInfo result.extra_info == null"
            );
            return;
        }

        // Combines the content card exposure interval with the ad insert interval;
        // response.extra_info here is the same object as extraInfo.
        final QADFeedIndTwoDirectionStrategyInfo pullInfo =
                new QADFeedIndTwoDirectionStrategyInfo(extraInfo.content_cartd_exposure_interval, response.extra_info.ad_insert_interval);
        mStrategy.updateStrategyInfo(pullInfo);
    }

    @Override
    public void sendAdRequest(boolean firstRequest) {
        // The state is marked 1 before delegating, so the strategy already sees a pull in flight
        // while the request is being built and sent.
        mStrategy.updatePullState(1);
        super.sendAdRequest(firstRequest);
    }

    @Override
    protected void handleResponse(ADFeedListIndResponse result, boolean firstRequest) {
        // The state is reset before super.handleResponse, so anything the base class does with the
        // response already sees state 0.
        mStrategy.updatePullState(0);
        super.handleResponse(result, firstRequest);
    }

    @Override
    protected int getExposedCount() {
        // The exposed count comes from the strategy, which is the same number the immersive
        // reporter sends as exposureCount.
        return mStrategy.getAllExposedItemCount();
    }

    @Override
    protected QADFeedIndependentRequestModel createModel(boolean firstRequest) {
        return new QADFeedIndependentRequestModel(firstRequest, mModelCallback);
    }

    @Override
    protected String getName() {
        return "QADTwoDirectionImmersiveAdModel";
    }

    //only for test
    @VisibleForTesting
    public int getPullStrategyState() {
        // Lets tests read the 0 or 1 pull state set by sendAdRequest, handleResponse and
        // onPbError.
        return mStrategy.getPullState();
    }
}
