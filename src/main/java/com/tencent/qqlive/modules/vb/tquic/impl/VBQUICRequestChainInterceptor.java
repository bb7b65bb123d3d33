/*
 * Hands each intercepted call to a newly created VBQUICRetryAndFollowUpInterceptor, so no cancel
 * flag or client reference is shared between calls.
 */
package com.tencent.qqlive.modules.vb.tquic.impl;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.Interceptor;

public class VBQUICRequestChainInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return new VBQUICRetryAndFollowUpInterceptor().intercept(chain);
    }
}
