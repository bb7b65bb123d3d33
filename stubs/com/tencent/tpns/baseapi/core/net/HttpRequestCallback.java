// Push SDK stand-in (replacement of the push SDK's HTTP callback): the result of a log upload.
package com.tencent.tpns.baseapi.core.net;

public interface HttpRequestCallback {
    void onSuccess(String result);

    void onFailure(int errCode, String errMsg);
}
