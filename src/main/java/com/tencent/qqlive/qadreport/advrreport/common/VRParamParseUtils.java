/*
 * Turns an order's report key and report params string into a flat string map. Both raw values go
 * under their fixed keys, and each k=v pair inside the params string is added as its own entry.
 * The splash and in-video overloads differ only in where they find the two values; a missing order
 * or parent object gives an empty map.
 */
package com.tencent.qqlive.qadreport.advrreport.common;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.qqlive.ona.protocol.jce.AdOrderItem;
import com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 从订单取 VR 上报的公共参数：上报 key、上报参数，以及上报参数（k=v&k=v）里的各项。
 */
public class VRParamParseUtils {
    public static final String KEY_AD_REPORT_KEY = "ad_report_key";
    public static final String KEY_AD_REPORT_PARAM = "ad_report_param";

    public static Map<String, String> getCommonExposureClickParams(SplashAdOrderInfo order) {
        // A missing base info or report info gives an empty map, not one with empty keys.
        if (order == null || order.adBaseInfo == null || order.adBaseInfo.reportInfo == null) {
            return new HashMap<>();
        }
        return getCommonParams(order.adBaseInfo.reportInfo.adReportKey, order.adBaseInfo.reportInfo.adReportParams);
    }

    /** The common params of an in-video ad order: from its exposure item's report key and params. */
    public static Map<String, String> getCommonExposureClickParams(AdOrderItem order) {
        if (order == null || order.exposureItem == null) {
            return new HashMap<>();
        }
        return getCommonParams(order.exposureItem.adReportKey, order.exposureItem.adReportParams);
    }

    public static Map<String, String> getCommonTypeParams(SplashAdOrderInfo order) {
        return getCommonExposureClickParams(order);
    }

    /** 行动按钮点击的上报参数：订单的公共参数。 */
    public static Map<String, String> getActionButtonClickParams(SplashAdOrderInfo order) {
        return getCommonExposureClickParams(order);
    }

    static Map<String, String> getCommonParams(String adReportKey, String adReportParams) {
        Map<String, String> params = new HashMap<>();
        // Null becomes "", so both keys are always present once the order's values are read.
        params.put(KEY_AD_REPORT_KEY, adReportKey == null ? "" : adReportKey);
        params.put(KEY_AD_REPORT_PARAM, adReportParams == null ? "" : adReportParams);
        if (!TextUtils.isEmpty(adReportParams)) {
            // The "?" prefix lets Uri read the string as a query; for example "a=1&b=x" adds a=1
            // and b=x next to the two raw keys.
            Uri uri = Uri.parse("?" + adReportParams);
            for (String name : uri.getQueryParameterNames()) {
                String value = uri.getQueryParameter(name);
                // A pair named like a key already in the map, such as ad_report_key, does not
                // replace it, and a null value is left out.
                if (!params.containsKey(name) && value != null) {
                    params.put(name, value);
                }
            }
        }
        return params;
    }
}
