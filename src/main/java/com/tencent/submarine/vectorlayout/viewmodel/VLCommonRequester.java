/*
 * Builds page requests for the GetVLPage method of trpc.submarine.scene.SceneService and hands
 * each result to one OnVLRequestCallback on the main thread. Each makeRequest sends the current
 * pageParams and pageContext maps, and callers fill pageParams through setPageParam or
 * initPageParams. On a non-null response, the listener merges the response's page_context into
 * pageContext before it calls back, so the next request carries the context the server returned.
 * Failures and null responses both go through callbackFailure, and while no callback is set,
 * results are dropped.
 */
package com.tencent.submarine.vectorlayout.viewmodel;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.tencent.qqlive.modules.vb.pb.export.IVBPBListener;
import com.tencent.qqlive.protocol.pb.VLPageRequest;
import com.tencent.qqlive.protocol.pb.VLPageResponse;
import com.tencent.submarine.basic.basicapi.helper.CollectionHelper;
import com.tencent.submarine.basic.basicapi.thread.SubmarineThreadManager;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.basic.network.pb.BaseRequester;
import com.tencent.submarine.vectorlayout.test.MockVLData;

import java.util.HashMap;
import java.util.Map;

public class VLCommonRequester extends BaseRequester<VLPageRequest, VLPageResponse> {

    private static final String TAG = "VLCommonRequester";
    /**
     * Shared listener that makeListener returns for every request; success is posted to the main
     * thread here, and failure is posted through callbackFailure.
     */
    private final IVBPBListener<VLPageRequest, VLPageResponse> listener = new IVBPBListener<VLPageRequest, VLPageResponse>() {

        @Override
        public void onFailure(int type, int errCode, VLPageRequest request, VLPageResponse response, Throwable throwable) {
            QQLiveLog.i(TAG, "response failure:" + errCode + ", " + (throwable == null ? "" : throwable.getMessage()));
            callbackFailure(request, errCode, throwable == null ? "" : throwable.getMessage());
        }

        @Override
        public void onSuccess(int type, VLPageRequest request, VLPageResponse response) {
            // A success with no response body is reported as a failure with RESPONSE_ERROR_CODE
            // (800), so onVLRequestSuccess never receives a null response from this path.
            if (response == null) {
                QQLiveLog.i(TAG, "response null");
                callbackFailure(request, RESPONSE_ERROR_CODE, "response null");
                return;
            }
            SubmarineThreadManager.getInstance().runOnMainThread(() -> {
                QQLiveLog.i(TAG, "response success:" + response);
                // This merges rather than replaces: {a=1} merged with {a=2, b=3} gives {a=2, b=3}
                // for the next request.
                if (response.page_context != null) {
                    pageContext.putAll(response.page_context);
                }
                if (onVLRequestCallback != null) {
                    onVLRequestCallback.onVLRequestSuccess(request, response);
                }
            });
        }
    };
    /**
     * Context echoed between requests; responses, updatePageContext and resetPageContext write it,
     * and makeRequest reads it.
     */
    private final Map<String, String> pageContext = new HashMap<>();
    private final Map<String, String> pageParams = new HashMap<>();
    private OnVLRequestCallback onVLRequestCallback;
    private static final int RESPONSE_ERROR_CODE = 800;

    private void debugRequest(VLPageResponse response) {
        // The one-element array lets the lambda swap in the mock response, because a captured
        // local must stay effectively final.
        final VLPageResponse[] pageResponse = {response};
        SubmarineThreadManager.getInstance().runOnMainThread(() -> {
            QQLiveLog.i(TAG, "response success:" + pageResponse[0]);
            if (pageResponse[0] == null) {
                pageResponse[0] = MockVLData.mockSearchResultVLPageResponse();
            }
            if (pageResponse[0].page_context != null) {
                pageContext.putAll(pageResponse[0].page_context);
            }
            if (onVLRequestCallback != null) {
                // No request exists on this path, so the callback receives null as the request.
                onVLRequestCallback.onVLRequestSuccess(null, pageResponse[0]);
            }
        });
    }

    private void callbackFailure(VLPageRequest request, int errCode, String errMsg) {
        SubmarineThreadManager.getInstance().runOnMainThread(() -> {
            if (onVLRequestCallback != null) {
                onVLRequestCallback.onVLRequestFailure(request, errCode, errMsg);
            }
        });
    }

    public void setOnVLRequestCallback(OnVLRequestCallback onVLRequestCallback) {
        this.onVLRequestCallback = onVLRequestCallback;
    }

    public void setPageParam(String key, String value) {
        pageParams.put(key, value);
    }

    /**
     * A null or empty map is ignored and keeps the current params; any other map replaces all of
     * them.
     */
    public void initPageParams(Map<String, String> params) {
        if (CollectionHelper.isEmpty(params)) {
            QQLiveLog.i(TAG, "initPageParams params invalid");
            return;
        }
        if (!pageParams.isEmpty()) {
            pageParams.clear();
        }
        pageParams.putAll(params);
    }

    public void updatePageContext(Map<String, String> pageContext) {
        if (this.pageContext == null || pageContext == null) {
            return;
        }
        // An empty map clears the stored context and a non-empty one merges into it, while a null
        // map returned above without changes.
        if (CollectionHelper.isEmpty(pageContext)) {
            this.pageContext.clear();
        } else {
            this.pageContext.putAll(pageContext);
        }
    }

    public void resetPageContext() {
        if (pageContext != null) {
            pageContext.clear();
        }
    }

    @Override
    protected VLPageRequest makeRequest() {
        VLPageRequest.Builder builder = new VLPageRequest.Builder();
        builder.page_context(pageContext);
        builder.page_params(pageParams);
        QQLiveLog.i(TAG, "makeRequest pageParams: " + pageParams + ", pageContext: " + pageContext);
        return builder.build();
    }

    @Override
    protected Map<Class<? extends Message>, ProtoAdapter<? extends Message>> getParseMap() {
        Map<Class<? extends Message>, ProtoAdapter<? extends Message>> requestParams = new HashMap<>();
        // Pairs the request class with the adapter that decodes its VLPageResponse.
        requestParams.put(VLPageRequest.class, VLPageResponse.ADAPTER);
        return requestParams;
    }

    @Override
    protected String getCALLEE() {
        return "trpc.submarine.scene.SceneService";
    }

    @Override
    protected String getFUNC() {
        return "/trpc.submarine.scene.SceneService/GetVLPage";
    }

    @Override
    protected IVBPBListener<VLPageRequest, VLPageResponse> makeListener() {
        return listener;
    }

    /**
     * This class calls both methods from main-thread posts.
     */
    public interface OnVLRequestCallback {
        void onVLRequestSuccess(VLPageRequest request, VLPageResponse response);

        void onVLRequestFailure(VLPageRequest request, int errCode, String errMsg);
    }
}
