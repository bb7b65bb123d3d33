package com.tencent.qqlive.modules.vb.pb.impl;

import com.tencent.spp_rpc.bazel.RefreshTokenRequest;
import com.tencent.spp_rpc.bazel.RefreshTokenResponse;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps the tokens of the last refresh-token answer per config, and builds the next refresh
 * request from them (null before any answer).
 */
class RefreshTokenAccessor {
    private static final Map<IVBPBConfig, RefreshTokenRequest> sRequests = new WeakHashMap<>();

    static synchronized RefreshTokenRequest getRefreshTokenRequest(IVBPBConfig config) {
        return sRequests.get(config);
    }

    static synchronized void setRefreshTokenResponse(IVBPBConfig config, RefreshTokenResponse response) {
        if (response == null) {
            return;
        }
        sRequests.put(config, new RefreshTokenRequest.Builder()
                .access_token(response.access_token)
                .refresh_token(response.refresh_token)
                .build());
    }
}
