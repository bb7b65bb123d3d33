/*
 * Encodes a request id for a report's data field as URL-safe Base64 of its UTF-8 bytes, without
 * line breaks.
 */
package com.tencent.qqlive.qadcommon.encryption;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 上报里 data 字段的封装：请求 id 编码后随上报发送（URL 安全的 Base64，无换行）。
 */
public class QADAdxEncryDataUtils {

    public static String encryDataWithRequestId(String requestId) {
        if (TextUtils.isEmpty(requestId)) {
            return "";
        }
        // For example "ab" gives "YWI="; the padding stays.
        return Base64.encodeToString(requestId.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
