/*
 * Immutable pair of a request outcome code and the parsed address map. On every failure path of
 * sendRequestSync the map is null, so callers must check it before use. A successful reply with an
 * empty body gives an empty map.
 */
package com.tencent.qqlive.modules.vb.domainnameipexchanger.impl;

import com.tencent.qqlive.modules.vb.domainnameipexchanger.export.IPAddressList;

import java.util.Map;

/**
 * HTTP DNS 请求结果：HTTP 状态码（网络失败为 -1）与各域名的地址
 */
class VBHttpResult {
    private final int mResultCode;
    private final Map<String, IPAddressList> mDomainName2IP;

    VBHttpResult(int resultCode, Map<String, IPAddressList> domainName2IP) {
        mResultCode = resultCode;
        mDomainName2IP = domainName2IP;
    }

    int getResultCode() {
        return mResultCode;
    }

    Map<String, IPAddressList> getDomainName2IP() {
        return mDomainName2IP;
    }
}
