/*
 * Sends a single independent-feed ad request as a protobuf call through AdPbCommonModel, naming
 * the service and method to call and the adapter that parses the reply. Its constructor fixes the
 * refresh flag and the listener. Each success or failure callback from the base model is passed to
 * that listener with the same flag added, so the receiver knows which kind of request the reply
 * belongs to.
 */
package com.tencent.qadsdk.indad.model;

import com.squareup.wire.ProtoAdapter;
import com.tencent.qqlive.protocol.pb.ADFeedListIndRequest;
import com.tencent.qqlive.protocol.pb.ADFeedListIndResponse;
import com.tencent.qqlive.qadconfig.adbase.pbmodel.AdPbCommonModel;
import com.tencent.qqlive.qadcore.data.PbRequestInfo;

/**
 *
 * 独立流量广告的请求model
 *
 */
public class QADFeedIndependentRequestModel extends AdPbCommonModel<ADFeedListIndRequest, ADFeedListIndResponse> {
    /**
     * Returned by getCallee as the target service, while FUNC, returned by getFunc, is the method
     * path on that service.
     */
    private static final String CALLEE = "trpc.business_feeds.video_ad_ssp_feeds.Independent";
    private static final String FUNC = "/trpc.business_feeds.video_ad_ssp_feeds.Independent/GetAds";

    /**
     * Because the flag is set once in the constructor, a model instance serves one request kind.
     * The data sources create a new instance for each request.
     */
    private boolean isRefresh;

    /**
     * 回调实例
     */
    private IQADFeedIndependentRequestModelListener mResponseListener;

    public interface IQADFeedIndependentRequestModelListener {
        /**
         * 请求成功的回调
         *
         * @param reqId
         * @param request
         * @param pbResponse
         * @param isRefresh
         */
        void onPbResponseSucc(int reqId, ADFeedListIndRequest request, ADFeedListIndResponse pbResponse, boolean isRefresh);

        /**
         * 请求失败的回调
         *
         * @param reqId
         * @param request
         * @param pbResponse
         * @param errorCode
         * @param isRefresh
         */
        void onPbResponseFail(int reqId, ADFeedListIndRequest request, ADFeedListIndResponse pbResponse, int errorCode,
            boolean isRefresh);
    }

    /**
     * 构造回调实例
     *
     * @param isRefresh
     * @param callback
     */
    public QADFeedIndependentRequestModel(boolean isRefresh, IQADFeedIndependentRequestModelListener callback) {
        this.isRefresh = isRefresh;
        this.mResponseListener = callback;
    }

    /**
     * 解析出对应的返回数据的对象
     *
     * @return
     */
    @Override
    public ProtoAdapter<ADFeedListIndResponse> getProtoAdapter() {
        // The base model uses this adapter to decode reply bytes into an ADFeedListIndResponse.
        return ADFeedListIndResponse.ADAPTER;
    }

    /**
     * 返回对调调用的func
     *
     * @return
     */
    @Override
    protected String getFunc() {
        return FUNC;
    }

    /**
     * 返回ret码
     *
     * @param reqId
     * @param request
     * @param pbResponse
     * @param ret
     */
    @Override
    public void onPbResponseFail(int reqId, ADFeedListIndRequest request, ADFeedListIndResponse pbResponse, int ret) {
        // The base model's return code is passed through as the error code. With no listener, the
        // failure is dropped.
        if (mResponseListener != null) {
            mResponseListener.onPbResponseFail(reqId, request, pbResponse, ret, isRefresh);
        }
    }

    /**
     * 成功返回
     *
     * @param reqId
     * @param request
     * @param response
     */
    @Override
    public void onPbResponseSucc(int reqId, ADFeedListIndRequest request, ADFeedListIndResponse response) {
        // The base handling runs before the listener is told, and the response may still be null
        // when it reaches the listener.
        super.onPbResponseSucc(reqId, request, response);
        if (mResponseListener != null) {
            mResponseListener.onPbResponseSucc(reqId, request, response, isRefresh);
        }
    }

    /**
     * 发起pb请求
     *
     * @param request
     * @param pbRequestInfo
     */
    @Override
    public int sendPbRequest(ADFeedListIndRequest request, PbRequestInfo pbRequestInfo) {
        // The base model's return value, which it uses as the request id, is handed back
        // unchanged.
        return super.sendPbRequest(request, pbRequestInfo);
    }

    @Override
    protected String getCallee() {
        return CALLEE;
    }


}
