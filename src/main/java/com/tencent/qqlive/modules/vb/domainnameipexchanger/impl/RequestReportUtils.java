/*
 * Defines key names and request-type codes for quality-report maps, plus a helper that fills such
 * a map.
 */
package com.tencent.qqlive.modules.vb.domainnameipexchanger.impl;

import java.util.Map;

public class RequestReportUtils {
    public static final String REQUEST_APP_FOREGROUND = "request_app_foreground";// 请求时候是否在app前台
    public static final String REQUEST_TYPE = "request_type";// 请求类型
    /**
     * These codes are the values written under REQUEST_TYPE.
     */
    public static final int TYPE_NAC_BARRIER = 0;
    public static final int TYPE_HDNS_BARRIER = 1;
    public static final int TYPE_HDNS_DNS = 2;
    public static final String RESULT_CODE = "result_code";// 请求结果
    public static final String RESULT_FIRST_CODE = "request_first_code";// 第一次请求结果
    public static final String RESULT_RETRY = "request_retry";// 重试

    /**
     * Writes the four numbers as decimal strings and overwrites any existing entries under those
     * keys. The caller must pass a mutable, non-null map, and REQUEST_APP_FOREGROUND is not set
     * here.
     */
    public static void generateData(Map<String, String> extraData, int requestType, int resultCode, int retry, int firstCode) {
        extraData.put(REQUEST_TYPE, String.valueOf(requestType));
        extraData.put(RESULT_CODE, String.valueOf(resultCode));
        extraData.put(RESULT_RETRY, String.valueOf(retry));
        extraData.put(RESULT_FIRST_CODE, String.valueOf(firstCode));
    }

}
