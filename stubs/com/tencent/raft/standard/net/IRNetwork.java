// Replacement for the RAFT component standard (outside SDK): one HTTP request with a text body and answer.
package com.tencent.raft.standard.net;

import java.util.Map;

public interface IRNetwork {
    enum HttpMethod {
        GET,
        POST
    }

    interface INetworkResult {
        void onSuccess(String result);

        void onFail(int errorCode, String errorMessage);
    }

    void requestWithMethod(HttpMethod method, String url, Map<String, String> header, String body, INetworkResult result);
}
