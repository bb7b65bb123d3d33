package com.tencent.qqlive.qadsplash.report.vr;

import android.os.SystemClock;

import com.tencent.qqlive.qadcore.utility.AdCoreUtils;

/**
 * 开屏链路上报的公共状态：本次选单 id、请求 id 与调起开屏 SDK 的时刻。
 */
public class SplashChainReportHelper {
    private static volatile String sSelectId = "";
    private static volatile String sCachedRequestId = "";
    private static volatile long sCallSplashSdkTime;

    /**
     * 调起开屏 SDK（冷启动 installAd 或热启动开屏页）时记下时刻并生成新的选单 id。
     */
    public static void onCallSplashSdk() {
        sCallSplashSdkTime = SystemClock.elapsedRealtime();
        sSelectId = AdCoreUtils.getUUID();
    }

    public static void setCachedRequestId(String requestId) {
        sCachedRequestId = requestId == null ? "" : requestId;
    }

    /**
     * 订单上报参数里的公共部分（本次选单 id 与请求 id）。
     */
    public static java.util.Map<String, String> getAdReportCommonParams() {
        java.util.Map<String, String> params = new java.util.HashMap<>();
        params.put("select_id", sSelectId);
        params.put("request_id", sCachedRequestId);
        return params;
    }

    /**
     * 视频素材格式标记。
     */
    public static java.util.Map<String, Object> getAdFlagParams(int videoFormat) {
        java.util.Map<String, Object> params = new java.util.HashMap<>();
        params.put("video_format", videoFormat);
        return params;
    }

    /**
     * 实时选单网络通道的实验 id（未参与实验时为空串）。
     */
    public static String getNetChannelExpId() {
        return "";
    }

    public static String getSelectId() {
        return sSelectId;
    }

    public static String getCachedRequestId() {
        return sCachedRequestId;
    }

    /**
     * 距调起开屏 SDK 的毫秒数，未调起时为空串。
     */
    public static String getCallSplashSdkDurationUntilNow() {
        long start = sCallSplashSdkTime;
        return start <= 0 ? "" : String.valueOf(SystemClock.elapsedRealtime() - start);
    }
}
