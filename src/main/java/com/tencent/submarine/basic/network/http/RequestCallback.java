package com.tencent.submarine.basic.network.http;

import java.util.Map;

/**
 * The answer to one request of {@link HttpRequester}: error 0 for a 2xx answer, the HTTP status for another
 * answer, -1 when no answer came; the headers and body of the answer (null without one).
 */
public interface RequestCallback {
    void onFinish(long id, int error, Map<String, String> headers, byte[] buffer);
}
