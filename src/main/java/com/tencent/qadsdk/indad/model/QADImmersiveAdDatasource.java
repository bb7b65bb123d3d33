/*
 * Serves as the image-reading variant of the independent ad data source, backed by fixed-index
 * order storage. After each response is stored, it builds the pull strategy's fixed-index info
 * from the storage's highest ad index. A response judged stale by the session-id check goes to the
 * listener as a failure and is not stored, and every other response takes the base handling path.
 */
package com.tencent.qadsdk.indad.model;

import com.tencent.qadsdk.indad.reporter.IQADIndDataSourceReport;
import com.tencent.qadsdk.indad.reporter.QADImmersiveIndDataSourceReport;
import com.tencent.qadsdk.indad.storage.QADFixIndexOrderInfoStorage;
import com.tencent.qadsdk.indad.strategy.pojo.QADFeedIndFixIndexStrategyInfo;
import com.tencent.qadsdk.indad.strategy.pull.IQADFeedPullRequestStrategy;
import com.tencent.qqlive.protocol.pb.ADFeedListIndResponse;
import com.tencent.qqlive.protocol.pb.AdFeedListIndFeedInfo;
import com.tencent.qqlive.qadconfig.adbase.pbmodel.AdPbCommonModel;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 *
 * 读图独立流量广告业务对象
 *
 */
public class QADImmersiveAdDatasource extends AbsQADFeedAdDatasource<QADFixIndexOrderInfoStorage> {
    private static final String TAG = "QADImmersiveAdModel";

    /**
     * Supplies the image-reading report implementation that the base class calls at send, receive,
     * failure and leave-page time.
     */
    private IQADIndDataSourceReport mReport = new QADImmersiveIndDataSourceReport();

    public QADImmersiveAdDatasource(IQADFeedPullRequestStrategy.Type strategyType, String chlId) {
        super(strategyType, chlId);
    }

    @Override
    protected AdPbCommonModel createModel(boolean isRefresh) {
        return new QADFeedIndependentRequestModel(isRefresh, mModelCallback);
    }

    @Override
    protected String getName() {
        return "QADImmersiveAdModel";
    }


    @Override
    protected void updatePullStrategyInfo(ADFeedListIndResponse response) {
        // handleResponse calls this after handleOrders, so the maximum index already includes
        // orders from this response.
        QADFeedIndFixIndexStrategyInfo feedIndStrategyInfo = QADFeedIndFixIndexStrategyInfo.create(mOrderStorage.getMaxAdIndex());
        mStrategy.updateStrategyInfo(feedIndStrategyInfo);
    }

    @Override
    protected int getExposedCount() {
        return 0;
    }

    @Override
    protected IQADIndDataSourceReport getQADIndDataSourceReport() {
        return mReport;
    }

    /**
     * On a stale response, the listener gets error code 1 with no throwable, and the storage,
     * strategy and ad-response bookkeeping are all left unchanged.
     */
    @Override
    protected void handleResponse(ADFeedListIndResponse response, boolean isRefresh) {
        // 检查返回的sessionId是否是最新请求的id，不一致时回调广告请求失败
        if (isSessionIdDeprecate(response)) {
            WeakReference<IQADFeedAdRequestListener<ADFeedListIndResponse>> weakReference = mListener;

            if (weakReference == null) {
                return;
            }
            IQADFeedAdRequestListener<ADFeedListIndResponse> listener = weakReference.get();
            if (listener == null) {
                return;
            }
            listener.onFailure(1, null);
        } else {
            super.handleResponse(response, isRefresh);
        }
    }

    @Override
    protected void preprocessResponse(ADFeedListIndResponse response) {
        // 校验重复下标
        discardAdForDuplicateIndex(response.ad_feed_info_list);
    }

    @Override
    protected void initOrderStorage(String chlId) {
        // Unlike the exposed variant, this storage is built from the channel id alone; the
        // strategy is linked to it afterwards by bindReferences.
        mOrderStorage = new QADFixIndexOrderInfoStorage(chlId);
    }

    private void discardAdForDuplicateIndex(List<AdFeedListIndFeedInfo> adFeedListIndFeedInfos) {

    }

    /**
     * Neither the request nor the response carries a session id, so no response is stale.
     */
    private boolean isSessionIdDeprecate(ADFeedListIndResponse response) {
        return false;
    }


}
