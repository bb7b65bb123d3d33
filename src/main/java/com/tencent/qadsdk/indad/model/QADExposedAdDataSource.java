/*
 * Provides the data-feed variant of the independent ad data source. It pairs an exposed-ad
 * strategy proxy with an exposed-ad order storage and tracks a pull state on the strategy. The
 * state is set to 1 when a request is sent and reset to 0 on failure or on response. Orders are
 * removed from storage once their insertion succeeds, and scroll direction and exposed-insert info
 * are forwarded to the exposed strategy.
 */
package com.tencent.qadsdk.indad.model;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.tencent.qadsdk.indad.Direction;
import com.tencent.qadsdk.indad.QADFeedOrderInfoHolder;
import com.tencent.qadsdk.indad.reporter.IQADIndDataSourceReport;
import com.tencent.qadsdk.indad.reporter.QADFeedIndDataSourceReport;
import com.tencent.qadsdk.indad.storage.QADFeedExposedAdOrderInfoStorage;
import com.tencent.qadsdk.indad.storage.pojo.QADFeedOrderWrapper;
import com.tencent.qadsdk.indad.strategy.insert.provider.IQADExposedInsertInfoProvider;
import com.tencent.qadsdk.indad.strategy.proxy.QADFeedIndExposedAdStrategyProxy;
import com.tencent.qadsdk.indad.strategy.pull.IQADFeedPullRequestStrategy;
import com.tencent.qqlive.protocol.pb.ADFeedListIndResponse;
import com.tencent.qqlive.protocol.pb.AdFeedListIndPageScene;
import com.tencent.qqlive.qadconfig.adbase.pbmodel.AdPbCommonModel;
import com.tencent.qqlive.qadconfig.util.QADUtilsConfig;

import java.util.List;

/**
 *
 * 信息流独立流量广告的数据源
 *
 */
public class QADExposedAdDataSource extends AbsQADFeedAdDatasource<QADFeedExposedAdOrderInfoStorage> {
    /**
     * This is set in initStrategy during the base constructor. It stays null in release builds
     * when the factory returns a different proxy type, and then the methods that check it do
     * nothing.
     */
    private QADFeedIndExposedAdStrategyProxy mExposedStrategy;
    private QADFeedIndDataSourceReport mReport = new QADFeedIndDataSourceReport();

    public QADExposedAdDataSource(@NonNull IQADFeedPullRequestStrategy.Type strategyType, @NonNull String chlId) {
        super(strategyType, chlId);
    }

    /**
     * 插入信息流广告成功，则需要删除已经使用过的广告订单
     *
     * @param orderInfos
     */
    @Override
    public void onInsertSuccess(QADFeedOrderInfoHolder orderInfos) {
        // Without the exposed strategy nothing is removed, so the inserted orders stay in storage.
        if (mExposedStrategy == null) {
            return;
        }

        List<QADFeedOrderWrapper> orderWrapperList = orderInfos.getOrderList();
        if (orderWrapperList == null) {
            return;
        }

        // 表明广告订单已经被插入成功了，清除list缓存中订单
        for (QADFeedOrderWrapper orderWrapper : orderWrapperList) {
            if (orderWrapper == null) {
                continue;
            }
            // Each non-null wrapper from the inserted holder is removed, so it cannot be polled
            // again.
            mOrderStorage.removeOrderInfo(orderWrapper);
        }
    }

    /**
     * The state is set before the base method reports and sends, so it is already 1 when the
     * network call starts.
     */
    @Override
    public void sendAdRequest(boolean isRefresh) {
        // 这里做一个请求的状态修正。
        // 将请求状态置为请求中，此时非真实广告发生消耗后便无法再发起广告请求，
        // 直至请求失败回调或后端返回之后，重置请求状态
        mStrategy.updatePullState(1);
        super.sendAdRequest(isRefresh);
    }

    @Override
    protected void initOrderStorage(String chlId) {
        // The base constructor calls initStrategy before this method, so mStrategy is normally set
        // here; the check enforces that only in debug builds.
        if (mStrategy == null && QADUtilsConfig.isDebug()) {
            throw new NullPointerException("mPullStrategy should not be null");
        }
        mOrderStorage = new QADFeedExposedAdOrderInfoStorage(chlId, (QADFeedIndExposedAdStrategyProxy) mStrategy);
    }

    @Override
    protected void initStrategy(IQADFeedPullRequestStrategy.Type strategyType) {
        super.initStrategy(strategyType);

        if (mStrategy instanceof QADFeedIndExposedAdStrategyProxy) {
            mExposedStrategy = (QADFeedIndExposedAdStrategyProxy) mStrategy;
        } else if (QADUtilsConfig.isDebug()) {
            throw new IllegalArgumentException("mStrategy must be QADFeedIndExposedAdStrategyProxy");
        }
    }

    @Override
    protected AdFeedListIndPageScene getScene() {
        return AdFeedListIndPageScene.AD_FEED_LIST_IND_PAGE_SCENE_DATA_FEED;
    }

    @Override
    protected String getName() {
        return "QADExposedAdDataSource";
    }

    @Override
    protected AdPbCommonModel createModel(boolean isRefresh) {
        return new QADFeedIndependentRequestModel(isRefresh, mModelCallback);
    }

    /**
     * This replaces the base behaviour instead of extending it, so on this path the result
     * listener receives no onFailure call; only the pull state is reset.
     */
    @Override
    protected void onPbError(int errorCode) {
        // 在请求失败时，重置请求状态，让后续拉取动作不再跳过
        mStrategy.updatePullState(0);
    }

    /**
     * The state is reset before the base handling, so it is 0 even when the response turns out to
     * contain no ads.
     */
    @Override
    protected void handleResponse(ADFeedListIndResponse response, boolean isRefresh) {
        // 在请求成功时，重置请求状态，表明已经拉取回了真实广告
        mStrategy.updatePullState(0);
        super.handleResponse(response, isRefresh);
    }

    @Override
    protected IQADIndDataSourceReport getQADIndDataSourceReport() {
        return mReport;
    }

    @Override
    void updatePullStrategyInfo(ADFeedListIndResponse response) {
        // 没有信息需要回写
    }

    /**
     * Each request built by this class therefore sends an exposed count of 0.
     */
    @Override
    protected int getExposedCount() {
        return 0;
    }

    @Override
    public void setQADExposedInsertInfoProvider(IQADExposedInsertInfoProvider exposedInsertInfoProvider) {
        if (mExposedStrategy != null) {
            mExposedStrategy.setQADExposedInsertInfoProvider(exposedInsertInfoProvider);
        }
    }

    @Override
    public void setScrollDirection(@Direction int direction) {
        if (mExposedStrategy != null) {
            mExposedStrategy.setScrollDirection(direction);
        }
    }

    /**
     * Reads the current pull state, which is 1 between sendAdRequest and the reply and 0
     * otherwise.
     */
    @VisibleForTesting
    public int getPullStrategyState() {
        return mStrategy.getPullState();
    }


}
