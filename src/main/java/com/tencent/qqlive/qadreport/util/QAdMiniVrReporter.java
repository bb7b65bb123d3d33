package com.tencent.qqlive.qadreport.util;

import java.util.HashMap;
import java.util.Map;

/**
 * VR reports of the mini-program package cache: each download attempt (its start and its end),
 * with the order's report params.
 */
public class QAdMiniVrReporter {
    public static final String EVENT_MINI_DOWNLOAD = "ad_mini_program_download";

    /**
     * @param consuming   ms since the download task began
     * @param state       1 first start, 4 resumed start, 3 retry start, 2 finished
     * @param md5         the package MD5
     * @param userName    the mini program's name
     * @param packageType the package type
     * @param result      whether the package is on the device now
     * @param fileLength  the length the server gave, -1 if none
     * @param errorReason 0 none, 1 MD5 mismatch, 2 not found (404), 3 other failure, 4 cached already
     * @param reportParams the order's report params
     */
    public static void reportMiniDownload(long consuming, int state, String md5, String userName, int packageType,
            boolean result, int fileLength, int errorReason, Map<String, String> reportParams) {
        Map<String, Object> params = new HashMap<>();
        if (reportParams != null) {
            params.putAll(reportParams);
        }
        params.put("consuming", consuming);
        params.put("state", state);
        params.put("md5", md5 == null ? "" : md5);
        params.put("user_name", userName == null ? "" : userName);
        params.put("package_type", packageType);
        params.put("result", result ? 1 : 0);
        params.put("file_length", fileLength);
        params.put("error_reason", errorReason);
        QAdVideoReportUtils.reportEvent(EVENT_MINI_DOWNLOAD, params);
    }
}
