package com.tencent.qqlive.modules.vb.pb.impl;

import com.tencent.spp_rpc.bazel.RefreshTokenRequest;
import com.tencent.spp_rpc.bazel.RefreshTokenResponse;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The dynamic pass tokens of each pb config: a successful refresh answer keeps its access and refresh
 * token, and the next request carries them. No request before the first answer.
 */
class RefreshTokenAccessor {
    private static final Map<Object, RefreshTokenRequest> TOKENS = new WeakHashMap<>();

    static synchronized RefreshTokenRequest getRefreshTokenRequest(Object config) {
        return TOKENS.get(config);
    }

    static synchronized void setRefreshTokenResponse(Object config, RefreshTokenResponse response) {
        if (response == null || (response.err_code != null && response.err_code != 0)) {
            return;
        }
        TOKENS.put(config, new RefreshTokenRequest.Builder().access_token(response.access_token)
                .refresh_token(response.refresh_token).build());
    }
}
