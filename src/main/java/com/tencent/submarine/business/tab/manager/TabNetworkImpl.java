/*
 * Carries out the SDK's network requests with OkHttp. Each call gets an increasing id and becomes
 * a GET, or a POST with the byte body. The request's own timeouts are applied on a derived client,
 * and the call is enqueued asynchronously. The id is returned at once; the listener hears later,
 * on OkHttp's callback thread, through notifyFinish, which wraps a result code and message into
 * the SDK's error type. Success is code 0 with the body; a bad URL or an I/O failure is -1; an
 * HTTP error status passes through as its own code.
 */
package com.tencent.submarine.business.tab.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.tab.sdk.core.export.injector.network.ITabNetwork;
import com.tencent.tab.sdk.core.export.injector.network.TabNetworkError;
import com.tencent.tab.sdk.core.export.injector.network.TabNetworkMethod;
import com.tencent.tab.sdk.core.export.injector.network.listener.ITabNetworkBytesListener;
import com.tencent.tab.sdk.core.export.injector.network.request.TabNetworkBytesRequest;
import com.tencent.tab.sdk.core.export.injector.network.response.TabNetworkBytesResponse;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import standin.backend.BackendRedirect;

/**
 * TAB 网络请求：OkHttp 发出字节请求，经后台重定向发往设置里的后台地址。
 */
final class TabNetworkImpl implements ITabNetwork {
    private static final String TAG = "TabNetworkImpl";
    private static final MediaType MEDIA_TYPE_BYTES = MediaType.parse("application/octet-stream");
    private static final int RESULT_CODE_SUCCESS = 0;
    private static final int RESULT_CODE_FAIL = -1;

    /**
     * One base client whose interceptor applies to every request. The per-request clients built
     * from it with newBuilder share its connection pool and dispatcher.
     */
    private final OkHttpClient mClient = new OkHttpClient.Builder().addInterceptor(new BackendRedirect()).build();
    /**
     * Ids start at 1 and are unique per instance. They only label log lines and the return value.
     */
    private final AtomicLong mRequestId = new AtomicLong();

    @Override
    public long sendBytesRequestWithBytesResponse(TabNetworkBytesRequest request,
                                                  final ITabNetworkBytesListener listener) {
        final long requestId = mRequestId.incrementAndGet();
        // A null or unparsable URL never reaches OkHttp. The listener is told -1 synchronously on
        // the caller's thread, and the id is still returned.
        HttpUrl url = request.getUrl() == null ? null : HttpUrl.parse(request.getUrl());
        if (url == null) {
            notifyFinish(listener, RESULT_CODE_FAIL, "bad url " + request.getUrl(), null);
            return requestId;
        }
        Request.Builder builder = new Request.Builder().url(url);
        if (request.getMethod() == TabNetworkMethod.POST) {
            // A POST without data sends an empty body instead of failing.
            byte[] data = request.getData() == null ? new byte[0] : request.getData();
            builder.post(RequestBody.create(MEDIA_TYPE_BYTES, data));
        } else {
            builder.get();
        }
        // The request's values are taken as seconds, so 10 means 10 s for each phase. In OkHttp a
        // value of 0 disables that timeout.
        OkHttpClient client = mClient.newBuilder()
                .connectTimeout(request.getConnTimeOut(), TimeUnit.SECONDS)
                .readTimeout(request.getReadTimeOut(), TimeUnit.SECONDS)
                .writeTimeout(request.getWriteTimeOut(), TimeUnit.SECONDS)
                .build();
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                QQLiveLog.e(TAG, "request " + requestId + " fail: " + e);
                notifyFinish(listener, RESULT_CODE_FAIL, e.getMessage(), null);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                byte[] body;
                try {
                    // Reads the whole body into memory. A read failure closes the response and
                    // reports -1, so the listener is still called exactly once.
                    body = response.body() == null ? null : response.body().bytes();
                } catch (IOException e) {
                    response.close();
                    QQLiveLog.e(TAG, "request " + requestId + " read fail: " + e);
                    notifyFinish(listener, RESULT_CODE_FAIL, e.getMessage(), null);
                    return;
                }
                // Closing after the read lets the connection go back to the pool; the status code
                // and message stay readable afterwards.
                response.close();
                if (response.isSuccessful()) {
                    notifyFinish(listener, RESULT_CODE_SUCCESS, "", new TabNetworkBytesResponse(body));
                } else {
                    // Example: a 404 reaches the listener as code 404 with the status message and
                    // no response, not as -1.
                    notifyFinish(listener, response.code(), response.message(), null);
                }
            }
        });
        return requestId;
    }

    private static void notifyFinish(@Nullable ITabNetworkBytesListener listener, int code, String message,
                                     @Nullable TabNetworkBytesResponse response) {
        // With a null listener nobody is waiting, and the result is dropped.
        if (listener == null) {
            return;
        }
        TabNetworkError error = new TabNetworkError.Builder().resultCode(code).resultMessage(message).build();
        listener.onRequestFinish(error, response);
    }
}
