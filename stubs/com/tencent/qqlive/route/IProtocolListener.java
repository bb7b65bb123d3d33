/*
 * Replacement of an older network library of the app's maker (not in the tree): the listener of a
 * JCE request, told its id, the error code (0 on success), the request and the response.
 */
package com.tencent.qqlive.route;

import com.qq.taf.jce.JceStruct;

public interface IProtocolListener {
    void onProtocolRequestFinish(int requestId, int errCode, JceStruct request, JceStruct response);
}
