/*
 * One shared OkHttp client, with the BackendRedirect interceptor added, sends GET requests
 * asynchronously. Each request takes an id from a counter before it is enqueued. That same id is
 * returned to the caller and passed to the callback, so answers can be matched to requests. The
 * callback runs on OkHttp's callback thread, not on the caller's.
 */
package com.tencent.submarine.basic.network.http;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.backend.BackendRedirect;

/**
 * Plain HTTP requests: each is sent on OkHttp's threads and its answer given to the callback there.
 */
public final class HttpRequester {
    private static final HttpRequester INSTANCE = new HttpRequester();

    private final OkHttpClient mClient = new OkHttpClient.Builder().addInterceptor(new BackendRedirect()).build();
    private final AtomicLong mRequestId = new AtomicLong();

    private HttpRequester() {
    }

    public static HttpRequester getInstance() {
        return INSTANCE;
    }

    /** Sends a GET of the URL; returns the request's id, which the callback is given. */
    public long requestGet(String url, final RequestCallback callback) {
        // Ids start at 1 and rise by one per call, across all threads.
        final long id = mRequestId.incrementAndGet();
        mClient.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure gives error -1 with null headers and body.
                callback.onFinish(id, -1, null, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Map<String, String> headers = new HashMap<>();
                for (String name : response.headers().names()) {
                    // header(name) gives the last value of a repeated header, so only one value is
                    // kept per name.
                    headers.put(name, response.header(name));
                }
                byte[] body;
                try {
                    body = response.body() == null ? null : response.body().bytes();
                } catch (IOException e) {
                    callback.onFinish(id, -1, null, null);
                    return;
                } finally {
                    // The response is closed whether or not the body was read.
                    response.close();
                }
                // Error is 0 for a 2xx status and the status otherwise, for example 404.
                callback.onFinish(id, response.isSuccessful() ? 0 : response.code(), headers, body);
            }
        });
        return id;
    }
}
