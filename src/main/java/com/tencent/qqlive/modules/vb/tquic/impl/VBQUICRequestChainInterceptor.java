package com.tencent.qqlive.modules.vb.tquic.impl;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.o_2;

public class VBQUICRequestChainInterceptor implements o_2 {
    @Override
    public Response intercept(a_2 chain) throws IOException {
        // A new instance per call keeps the cancel flag and client unshared.
        return new VBQUICRetryAndFollowUpInterceptor().intercept(chain);
    }
}
