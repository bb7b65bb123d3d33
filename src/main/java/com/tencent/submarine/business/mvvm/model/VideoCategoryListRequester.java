/*
 * Requests the video hub category list over the protobuf service and passes the typed response or
 * failure to an optional listener. The constructor takes the shared service instance and registers
 * the response adapter for the request class, which must happen before sendRequest. Each send
 * builds a request, wraps the listener, and returns a RequestTask holding the send's return code
 * and that wrapped listener.
 */
package com.tencent.submarine.business.mvvm.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.pb.export.IVBPBListener;
import com.tencent.qqlive.modules.vb.pb.service.IVBPBService;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineVideoCategoryListRequest;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineVideoCategoryListResponse;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineVideoCategoryType;
import com.tencent.qqlive.modules.vb.teenguardian.adapter.pb.model.VBPBServiceWrapper;

import java.util.HashMap;
import java.util.Map;

public class VideoCategoryListRequester {
    /**
     * Service name and method path the request is addressed to.
     */
    private static final String PAGE_REQUEST_CALLEE = "trpc.submarine.access.navigation";
    private static final String PAGE_REQUEST_FUNC   = "/trpc.submarine.access.navigation/GetNavigationChannelItems";

    @NonNull
    private IVBPBService pbService;

    public interface IResponseListener {
        void onSuccess(@NonNull SubmarineVideoCategoryListResponse response);

        void onFailure(int errorCode, SubmarineVideoCategoryListResponse errorResponse, Throwable error);
    }

    public VideoCategoryListRequester() {
        pbService = VBPBServiceWrapper.getInstance();
        // Maps the request class to the response ADAPTER so the service can decode replies to this
        // request.
        Map pbClzToAdapter = new HashMap<>();
        pbClzToAdapter.put(SubmarineVideoCategoryListRequest.class, SubmarineVideoCategoryListResponse.ADAPTER);

        // init runs on the shared instance each time a requester is constructed.
        pbService.init(pbClzToAdapter);
    }

    /**
     * 发送请求
     * @return 返回请求Task
     */
    @NonNull
    public RequestTask sendRequest(@Nullable IResponseListener responseListener) {
        // The category type is fixed, so every call asks for the same list.
        SubmarineVideoCategoryListRequest request = new SubmarineVideoCategoryListRequest.Builder().type(SubmarineVideoCategoryType.SUBMARINE_VIDEO_CATEGORY_TYPE_VIDEO_HUB).build();
        IVBPBListener<SubmarineVideoCategoryListRequest, SubmarineVideoCategoryListResponse> listener = makeListener(responseListener);
        // The value send returns is not interpreted here; it goes into the RequestTask as is.
        int errorCode = pbService.send(request, PAGE_REQUEST_CALLEE, PAGE_REQUEST_FUNC, null, listener);
        return new RequestTask(errorCode, listener);
    }

    @NonNull
    private IVBPBListener<SubmarineVideoCategoryListRequest, SubmarineVideoCategoryListResponse> makeListener(IResponseListener responseListener) {
        // Drops the sequence number and the request, and forwards only the response, or the error
        // code, response and throwable. With a null responseListener, results are discarded.
        return new IVBPBListener<SubmarineVideoCategoryListRequest, SubmarineVideoCategoryListResponse>() {
            @Override
            public void onSuccess(int seq, SubmarineVideoCategoryListRequest request, SubmarineVideoCategoryListResponse response) {
                if (responseListener != null) {
                    responseListener.onSuccess(response);
                }
            }

            @Override
            public void onFailure(int seq, int error, SubmarineVideoCategoryListRequest request, SubmarineVideoCategoryListResponse response, Throwable throwable) {
                if (responseListener != null) {
                    responseListener.onFailure(error, response, throwable);
                }
            }
        };
    }
}
