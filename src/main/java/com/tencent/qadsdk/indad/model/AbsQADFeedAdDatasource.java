/*
 * Serves as the shared base for in-feed independent ad data sources, which fetch ad orders for one
 * channel, store them and hand them out as the feed scrolls. Subclasses supply the order storage,
 * the request model, the report hooks and the exposed count. A request is built from the page info
 * and the storage's page context, then sent through a fresh request model. Its callbacks come back
 * through mModelCallback and move to the UI thread. There, handleResponse runs preprocess,
 * ad-response bookkeeping, order storage, strategy update and the listener callback, in that
 * order. Callers read orders back through pollAvailableOrderInfo.
 */
package com.tencent.qadsdk.indad.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qadsdk.indad.QADFeedOrderInfoHolder;
import com.tencent.qadsdk.indad.QADIndConstants;
import com.tencent.qadsdk.indad.reporter.IQADIndDataSourceReport;
import com.tencent.qadsdk.indad.storage.IQADFeedRequestInfoStorage;
import com.tencent.qadsdk.indad.storage.pojo.QADFeedOrderWrapper;
import com.tencent.qadsdk.indad.strategy.QADIndPullStrategyFactory;
import com.tencent.qadsdk.indad.strategy.insert.provider.IQADExposedInsertInfoProvider;
import com.tencent.qadsdk.indad.strategy.proxy.QADFeedIndStrategyProxy;
import com.tencent.qadsdk.indad.strategy.pull.IQADFeedPullRequestStrategy;
import com.tencent.qqlive.mediaad.impl.QAdVideoHelper;
import com.tencent.qqlive.protocol.pb.ADFeedListIndRequest;
import com.tencent.qqlive.protocol.pb.ADFeedListIndResponse;
import com.tencent.qqlive.protocol.pb.AdFeedListIndPageScene;
import com.tencent.qqlive.protocol.pb.AdFeedListIndRequestExtraInfo;
import com.tencent.qqlive.protocol.pb.AdRequestContextInfo;
import com.tencent.qqlive.protocol.pb.AdResponseInfo;
import com.tencent.qqlive.qadconfig.adbase.QAdResponseUtil;
import com.tencent.qqlive.qadconfig.adbase.pbmodel.AdPbCommonModel;
import com.tencent.qqlive.qadconfig.util.QADUtilsConfig;
import com.tencent.qqlive.qadcore.adfresh.QAdRefreshUtils;
import com.tencent.qqlive.qadcore.thread.QAdThreadManager;
import com.tencent.qqlive.qadcore.utility.AdCoreUtils;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.qadutils.QAdRequestInfoHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 流内独立流量的model
 *
 */
public abstract class AbsQADFeedAdDatasource<T extends IQADFeedRequestInfoStorage> implements IQADFeedAdModel<QADFeedOrderInfoHolder, ADFeedListIndResponse> {

    /**
     * Error code used when the success callback delivers a null response, so a null body goes down
     * the failure path.
     */
    public static final int ERROR_RESPONSE_NULL= -1;

    /**
     * Created by initStrategy and then given the order storage in bindReferences, so the strategy
     * and the storage refer to each other.
     */
    @NonNull
    protected QADFeedIndStrategyProxy mStrategy;

    protected T mOrderStorage;
    /**
     * The listener is held weakly, so every callback checks both the reference and its referent
     * for null before use; after destroy the reference itself is null.
     */
    protected WeakReference<IQADFeedAdRequestListener<ADFeedListIndResponse>> mListener;
    @NonNull
    protected String mChlId;
    public static final String TAG = "QADIndependentFlowWatchDog";
    /**
     * Starts as an empty map and is replaced by init; its entries become extra data in each
     * request's context info.
     */
    private Map<String, Object> mPageInfoForView = new HashMap<>();

    /**
     * Running total of orders handed out by pollAvailableOrderInfo; it is reported on destroy and
     * then reset to 0.
     */
    private int mPolledAdCount = 0;


    /**
     * Subclasses pass this shared callback into each request model they create. Both paths move
     * the work to the UI thread, so the handling and the listener calls run there.
     */
    protected QADFeedIndependentRequestModel.IQADFeedIndependentRequestModelListener mModelCallback =
        new QADFeedIndependentRequestModel.IQADFeedIndependentRequestModelListener() {
            @Override
            public void onPbResponseSucc(int reqId, ADFeedListIndRequest request, ADFeedListIndResponse pbResponse, boolean isRefresh) {
                // 代理对象的默认回调线程可能不是在主线程，此处重新指定线程
                if (pbResponse == null) {
                    // A null response is turned into a failure here, before any UI-thread post, so
                    // handleResponse never sees a null response from this path.
                    onPbResponseFail(reqId, request, null, ERROR_RESPONSE_NULL, isRefresh);
                    return;
                }

                QAdThreadManager.INSTANCE.execOnUiThread(()->{

                    if (getQADIndDataSourceReport() != null) {
                        getQADIndDataSourceReport().reportReceiveResponseSuccess(mStrategy,
                            pbResponse,
                            isRefresh,
                            mChlId);
                    }

                    // Runs only after the success report, so the report sees the response before
                    // the orders are stored.
                    handleResponse(pbResponse, isRefresh);
                });
            }

            @Override
            public void onPbResponseFail(int reqId, ADFeedListIndRequest request, ADFeedListIndResponse pbResponse, int errorCode, boolean isRefresh) {
                // 代理对象的默认回调线程可能不是在主线程，此处重新指定线程
                QAdThreadManager.INSTANCE.execOnUiThread(()->{
                    if (getQADIndDataSourceReport() != null) {
                        getQADIndDataSourceReport().reportReceiveResponseFailed(mStrategy, errorCode, isRefresh);
                    }

                    QAdLog.w(TAG, "onPbResponseFail, chlid: " + mChlId + "; errorCode: " + errorCode);
                    // Subclasses may override onPbError, so what a failure does beyond the report
                    // and the log depends on the concrete class.
                    onPbError(errorCode);

                });
            }
        };


    @Override
    public void setResultListener(IQADFeedAdRequestListener<ADFeedListIndResponse> listener) {
        mListener = new WeakReference<>(listener);
    }

    /**
     * Steps run in a fixed order: the strategy first, because a subclass's initOrderStorage may
     * read mStrategy; then the storage; then bindReferences, which needs both.
     */
    public AbsQADFeedAdDatasource(@NonNull IQADFeedPullRequestStrategy.Type strategyType, @NonNull String chlId) {
        // An empty channel id throws only in debug builds. In release, construction continues, and
        // handleAdResponseInfo later skips the fresh-context bookkeeping for an empty id.
        if (TextUtils.isEmpty(chlId) && QADUtilsConfig.isDebug()) {
            // 应该尽量早的失败
            throw new RuntimeException("chlId is null");
        }

        mChlId = chlId;
        initStrategy(strategyType);
        initOrderStorage(chlId);
        bindReferences();
    }

    /**
     * 绑定互相依赖的引用
     */
    protected void bindReferences() {
        mStrategy.init(mOrderStorage);
    }

    @Override
    public void maybeSendAdRequest(int preloadTriggerIndex, boolean isRefresh) {
        // The strategy alone decides from the trigger index whether to fetch. When it declines,
        // nothing is sent and no report is made.
        if (mStrategy.shouldStartRequest(preloadTriggerIndex)) {
            sendAdRequest(isRefresh);
        }
    }

    @Override
    public void destroy() {
        if (getQADIndDataSourceReport() != null) {
            // The leave-page report runs before the storage is destroyed, because it reads the
            // storage's current order count.
            getQADIndDataSourceReport().reportLeavePage(mStrategy, mPolledAdCount, mOrderStorage.getOrderCount());
        }

        mOrderStorage.destroy();
        mStrategy.destroy();
        mListener = null;
        mPolledAdCount = 0;

    }

    @Override
    public QADFeedOrderInfoHolder pollAvailableOrderInfo(int curIndex, Object inputOrder, int requestAdSize) {
        // The storage picks up to requestAdSize orders for the given position. A null result adds
        // nothing to the count and is still passed to QADFeedOrderInfoHolder.create.
        List<QADFeedOrderWrapper> polledOrderWrappers = mOrderStorage.getAvailableOrderInfo(curIndex, inputOrder, requestAdSize);
        if (polledOrderWrappers != null) {
            mPolledAdCount += polledOrderWrappers.size();
        }
        return QADFeedOrderInfoHolder.create(polledOrderWrappers);
    }

    @Override
    public void onInsertSuccess(QADFeedOrderInfoHolder orderInfos) {
        // do nothing
    }

    @Override
    public boolean hasAvailableOrder() {
        // This is true only while the storage holds at least one order.
        return mOrderStorage.getOrderCount() > 0;
    }

    @Override
    public void setQADExposedInsertInfoProvider(IQADExposedInsertInfoProvider provider) {
    }

    @Override
    public void setScrollDirection(int direction) {
    }

    protected abstract void initOrderStorage(String chlId);

    protected abstract AdPbCommonModel createModel(boolean isRefresh);

    protected abstract String getName();

    /**
     * 更新拉取广告的策略信息
     *
     * @param pbResponse
     */
    abstract void updatePullStrategyInfo(ADFeedListIndResponse pbResponse);

    /**
     * By default the error code is forwarded to the listener with a null throwable, if the
     * listener is still reachable.
     */
    protected void onPbError(int errorCode) {
        // 通知信息流上层，请求失败
        WeakReference<IQADFeedAdRequestListener<ADFeedListIndResponse>> feedAdRequestListenerWeakReference =
            mListener;
        if (feedAdRequestListenerWeakReference != null) {
            IQADFeedAdRequestListener<ADFeedListIndResponse> listener = feedAdRequestListenerWeakReference.get();
            if (listener != null) {
                listener.onFailure(errorCode, null);
            }
        }
    }

    /**
     * 子类需要提供不同的上报策略
     *
     * @return
     */
    protected abstract IQADIndDataSourceReport getQADIndDataSourceReport();

    @Override
    public void sendAdRequest(boolean isRefresh) {
        if (getQADIndDataSourceReport() != null) {
            // The report is made before the request is built, so it is recorded even if building
            // or sending fails afterwards.
            getQADIndDataSourceReport().reportSendRequest(mStrategy, false, isRefresh);
        }
        doSendAdRequest(isRefresh);
    }

    /**
     * A new request model is created per request so that it carries this request's isRefresh flag
     * back in its callbacks. The request info argument is passed as null.
     */
    private void doSendAdRequest(boolean isRefresh) {
        AdPbCommonModel model = createModel(isRefresh);
        ADFeedListIndRequest indRequest = generateAdIndRequest();
        model.sendPbRequest(indRequest, null);
        QAdLog.i(TAG, "sendAdRequest: isRefresh: " + isRefresh);
    }

    protected ADFeedListIndRequest generateAdIndRequest() {
        // Each request gets a fresh UUID, the channel id and extra data derived from the page info
        // given to init.
        AdRequestContextInfo adRequestContextInfo = QAdRequestInfoHelper.createAdRequestContextInfo(AdCoreUtils.getUUID(),
            mChlId,
            QAdVideoHelper.getAdRequestContextExtraMap(mPageInfoForView));

        // The page context comes from the order storage, and the extra info carries the subclass's
        // exposed count and scene.
        return new ADFeedListIndRequest.Builder()
            .request_context_info(adRequestContextInfo)
            .page_context(mOrderStorage.getPageContext().getPageContext())
            .extra_info(new AdFeedListIndRequestExtraInfo(getExposedCount(), getScene()))
            .build();
    }

    protected abstract int getExposedCount();

    protected AdFeedListIndPageScene getScene() {
        // The default scene is unspecified; subclasses override this to name their page type.
        return AdFeedListIndPageScene.AD_FEED_LIST_IND_PAGE_SCENE_UNSPECIFIED;

    }

    /**
     * 需要在sendAdRequest 前调用
     *
     * @param pageInfoForView
     */
    @Override
    public void init(Map<String, Object> pageInfoForView) {
        // The caller's map is stored as the same reference, so later changes the caller makes to
        // that map show up in later requests.
        mPageInfoForView = pageInfoForView;
    }

    /**
     * 初始化相应的拉取策略
     *
     * @param strategyType
     */
    protected void initStrategy(IQADFeedPullRequestStrategy.Type strategyType) {
        mStrategy = QADIndPullStrategyFactory.createPullStrategyProxy(strategyType);
    }

    /**
     * Orders are stored before updatePullStrategyInfo, so a subclass can read the new storage
     * state there, and the listener is told last, after all state is updated.
     */
    protected void handleResponse(ADFeedListIndResponse response, boolean isRefresh) {
        preprocessResponse(response);
        handleAdResponseInfo(isRefresh, response.ad_response_info);
        handleOrders(response, isRefresh);
        updatePullStrategyInfo(response);
        handleCallback(response);
    }


    /**
     * 用于对后端返回的数据进行预处理，如对返回的广告位置下标进行校验
     *
     * @param response
     */
    protected void preprocessResponse(ADFeedListIndResponse response) {
    }

    /**
     * 处理广告拉取后返回的广告加载所需数据(如有效期等)
     */
    private void handleAdResponseInfo(boolean isRefresh, AdResponseInfo adResponseInfo) {
        // Without response info, the fresh-context and feed bookkeeping are skipped, but
        // handleResponse still goes on to store orders and call back.
        if (adResponseInfo == null) {
            QAdLog.w(TAG, "AdResponseInfo is null");
            return;
        }

        // Fresh-context bookkeeping is keyed by channel, so it is done only with a non-empty
        // channel id and fresh info present.
        if (!TextUtils.isEmpty(mChlId) && adResponseInfo.ad_fresh_info != null) {
            QAdRefreshUtils.addAdFreshContext(mChlId, adResponseInfo.ad_fresh_info.ad_fresh_inside_list, isRefresh);
            QAdRefreshUtils.addHasGetAdId(adResponseInfo.ad_fresh_info.ad_fresh_list);
        }

        QAdResponseUtil.handleFeedResponse(adResponseInfo);

    }

    /**
     * 处理广告拉取后需要存储订单数据
     *
     * @param response
     */
    protected void handleOrders(ADFeedListIndResponse response, boolean isRefresh) {
        // The refresh flag is passed on so the storage can decide how to merge the new orders with
        // those it already holds.
        mOrderStorage.updateOrderInfo(response, isRefresh);
    }

    /**
     * 处理返回回来的信息，未返回则返回错误码
     *
     * @param response
     */
    private void handleCallback(ADFeedListIndResponse response) {
        WeakReference<IQADFeedAdRequestListener<ADFeedListIndResponse>> weakReference = mListener;

        if (weakReference == null) {
            return;
        }
        IQADFeedAdRequestListener<ADFeedListIndResponse> listener = weakReference.get();
        if (listener == null) {
            return;
        }

        // An empty or missing ad list is reported as ERROR_EMPTY_RESPONSE even though the orders
        // and strategy were already updated from the same response.
        if (response == null|| response.ad_feed_info_list == null || response.ad_feed_info_list.size() == 0) {
            listener.onFailure(QADIndConstants.ERROR_EMPTY_RESPONSE, new RuntimeException("NoAdReturned"));
            QAdLog.w(TAG, "handleCallback response empty: response=" + response);
            return;
        }

        listener.onSuccess(response);
    }
}
