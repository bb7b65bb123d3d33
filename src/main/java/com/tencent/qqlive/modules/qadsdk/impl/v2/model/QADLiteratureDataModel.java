/*
 * Fetches literature-channel feed ads over protobuf through AdPbCommonModel, typed with the
 * literature feed request and response messages. getCallee and getFunc name the remote service and
 * method. getProtoAdapter supplies the adapter that matches the response type. sendRequest builds
 * a request and passes it to sendPbRequest, and a successful response goes on to the base class
 * handling. ILiteratureModelListener declares callbacks for a loaded ad feed list and for a
 * failure code.
 */
package com.tencent.qqlive.modules.qadsdk.impl.v2.model;

import com.squareup.wire.ProtoAdapter;
import com.tencent.qqlive.protocol.pb.AdFeedInfo;
import com.tencent.qqlive.protocol.pb.LiteratureFeedAdRequestInfo;
import com.tencent.qqlive.protocol.pb.LiteratureFeedAdResponseInfo;
import com.tencent.qqlive.qadconfig.adbase.pbmodel.AdPbCommonModel;
import com.tencent.qqlive.qadutils.QAdRequestInfoHelper;

import java.util.List;
import java.util.Map;

/**
 * 广告浙里看Trpc直接对接model
 */
public class QADLiteratureDataModel extends AdPbCommonModel<LiteratureFeedAdRequestInfo, LiteratureFeedAdResponseInfo> {
    /**
     * Remote service name, handed to the base model through getCallee.
     */
    private static final String CALLEE = "trpc.business_activity.top_pendant.top_pendant";
    /**
     * Remote method path, handed to the base model through getFunc.
     */
    private static final String FUNC = "/trpc.pendant.top_pendant.TopPendant/GetTopPendant";
    /**
     * Channel id passed to the request context builder to mark requests as literature-channel
     * ones.
     */
    private static final String CHANNEL_ID_LITERATURE = "literature";
    /**
     * Page parameters given to the request context builder when a request is built.
     */
    private Map<String, String> pageParams;

    public QADLiteratureDataModel() {
        super();
    }

    @Override
    public ProtoAdapter getProtoAdapter() {
        // Must stay in step with the LiteratureFeedAdResponseInfo type parameter, since this
        // adapter decodes the response message.
        return LiteratureFeedAdResponseInfo.ADAPTER;
    }

    private LiteratureFeedAdRequestInfo createLiteratureDataRequest() {
        QAdRequestInfoHelper.createAdRequestContextInfo("", CHANNEL_ID_LITERATURE, pageParams);

        return null;
    }

    public void sendRequest() {
        // A new request object is built on every call rather than being cached.
        sendPbRequest(createLiteratureDataRequest(), null);
    }

    @Override
    public void onPbResponseSucc(int requestId, LiteratureFeedAdRequestInfo request,
            LiteratureFeedAdResponseInfo response) {
        // Only delegates to the base model's success handling and adds no literature-specific
        // processing.
        super.onPbResponseSucc(requestId, request, response);
    }

    @Override
    protected String getCallee() {
        return CALLEE;
    }

    @Override
    protected String getFunc() {
        return FUNC;
    }

    @Override
    public void onPbResponseFail(int requestId, LiteratureFeedAdRequestInfo request,
            LiteratureFeedAdResponseInfo response, int errCode) {

    }

    /**
     * Callbacks for delivering a loaded list of AdFeedInfo with its request id, or an error code
     * on failure.
     */
    public interface ILiteratureModelListener {
        void onLoadSuccess(int requestId, List<AdFeedInfo> adFeedInfos);

        void onLoadFailed(int errCode);
    }
}
