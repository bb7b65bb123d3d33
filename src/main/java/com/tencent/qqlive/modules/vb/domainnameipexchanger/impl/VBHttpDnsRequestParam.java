/*
 * Mutable holder for the HTTP DNS server URL and call timeout. Its defaults are the constant URL
 * and 3000 ms, and any field can be reassigned before a request is built.
 */
package com.tencent.qqlive.modules.vb.domainnameipexchanger.impl;

/**
 * HTTP DNS 请求参数：服务地址与超时
 */
class VBHttpDnsRequestParam {
    /** HTTP DNS 服务；传输层的代理设置把它指向实际的后台 */
    static final String DEFAULT_SERVER_URL = "https://hdns.backend.invalid/d";
    private static final int DEFAULT_TIMEOUT_MS = 3000;

    String mServerUrl = DEFAULT_SERVER_URL;
    int mTimeoutMs = DEFAULT_TIMEOUT_MS;
}
