/*
 * Sits between the app's OkHttp request and the QUIC engine. intercept copies the request and adds
 * Content-Type, Content-Length and a Cookie header built from the jar. It then builds a
 * VBQUICConnection from the request's VBQUICRequestWrapper tag and from the chain's call and event
 * listener, and runs it. The connection's native resources are released whether the call succeeds
 * or throws. Afterwards the response's cookies go to the jar, and the response is rebuilt so it
 * refers to the app's original request.
 */
package com.tencent.qqlive.modules.vb.tquic.impl;

import com.tencent.qqlive.modules.vb.tquic.export.VBQUICRequestWrapper;

import java.io.IOException;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.HttpHeaders;
import okhttp3.internal.http.RealInterceptorChain;

/**
 * From the app's request to the QUIC connection and back: adds the body's type and length and the
 * jar's cookies, sends the request over a new VBQUICConnection, keeps the cookies the response sets.
 */
class VBQUICBridgeInterceptor {
    private final CookieJar mCookieJar;

    VBQUICBridgeInterceptor(CookieJar cookieJar) {
        mCookieJar = cookieJar;
    }

    /**
     * The request must carry a VBQUICRequestWrapper tag, since its client's DNS and its probe flag
     * are read from it.
     */
    Response intercept(Interceptor.Chain chain, Request userRequest) throws IOException {
        Request.Builder builder = userRequest.newBuilder();
        RequestBody body = userRequest.body();
        if (body != null) {
            MediaType contentType = body.contentType();
            if (contentType != null) {
                builder.header("Content-Type", contentType.toString());
            }
            long contentLength = body.contentLength();
            // A length of -1 means unknown, so no Content-Length header is sent.
            if (contentLength != -1) {
                builder.header("Content-Length", Long.toString(contentLength));
            }
        }
        // Cookies are joined as name=value pairs separated by "; ": cookies a=1 and b=2 give
        // "Cookie: a=1; b=2". An empty list adds no header.
        List<Cookie> cookies = mCookieJar.loadForRequest(userRequest.url());
        if (!cookies.isEmpty()) {
            StringBuilder header = new StringBuilder();
            for (Cookie cookie : cookies) {
                if (header.length() > 0) {
                    header.append("; ");
                }
                header.append(cookie.name()).append('=').append(cookie.value());
            }
            builder.header("Cookie", header.toString());
        }
        Request request = builder.build();
        VBQUICRequestWrapper wrapper = request.tag(VBQUICRequestWrapper.class);
        VBQUICConnection connection = VBQUICConnection.newBuilder()
                .request(request)
                .dns(wrapper.getOkHttpClient().dns())
                .call(chain.call())
                .eventListener(chain instanceof RealInterceptorChain ? ((RealInterceptorChain) chain).eventListener() : null)
                .isConnectProbeRequest(wrapper.isConnectProbeRequest())
                .build();
        Response response;
        try {
            response = connection.call();
        } finally {
            // Runs even when call throws, so native memory is freed on failure too; the exception
            // still propagates.
            connection.releaseNativeResourceIfNeeded();
        }
        // Cookies are saved under the user's URL, which is the same URL the Cookie header was
        // loaded for.
        HttpHeaders.receiveHeaders(mCookieJar, userRequest.url(), response.headers());
        // Callers see their own request on the response, not the copy with the added headers.
        return response.newBuilder().request(userRequest).build();
    }
}
