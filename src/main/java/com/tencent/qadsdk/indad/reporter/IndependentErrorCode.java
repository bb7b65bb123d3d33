/*
 * Integer error codes for the refresh reporting flow: 1 for an expired session and 2 for a
 * response that failed to parse.
 */
package com.tencent.qadsdk.indad.reporter;

public class IndependentErrorCode {
    /**
     * 刷新上报过程中session已经过期的错误码
     */
    public static final int SESSION_DEPRECATE = 1;

    /**
     * 刷新上报过程中，结果解析失败的错误码
     */
    public static final int RESPONSE_PARSE_FAIL = 2;
}
