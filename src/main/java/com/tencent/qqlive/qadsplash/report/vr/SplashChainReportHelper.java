package com.tencent.qqlive.qadsplash.report.vr;

import android.os.SystemClock;

import com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo;
import com.tencent.qqlive.qadcore.utility.AdCoreUtils;
import com.tencent.qqlive.qadsplash.cache.OrderUtils;
import com.tencent.qqlive.qadsplash.model.SplashAdPreloadModel;
import com.tencent.qqlive.qadutils.QAdLog;

/**
 * 开屏链路上报的公共状态：本次选单 id、请求 id 与调起开屏 SDK 的时刻。
 */
public class SplashChainReportHelper {
    private static final String TAG = "SplashChainReportHelper";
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
    /**
     * Encodes the entries as report params, "k=v&k=v" in key order with URL-encoded values (the form
     * that {@code VRParamParseUtils} reads back); empty for none.
     */
    public static String getAdReportParams(java.util.Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (java.util.Map.Entry<String, String> entry : new java.util.TreeMap<>(params).entrySet()) {
            if (entry.getKey() == null) {
                continue;
            }
            sb.append(sb.length() == 0 ? "" : "&").append(entry.getKey()).append('=')
                    .append(android.net.Uri.encode(entry.getValue() == null ? "" : entry.getValue()));
        }
        return sb.toString();
    }

    public static java.util.Map<String, String> getAdReportCommonParams() {
        java.util.Map<String, String> params = new java.util.HashMap<>();
        params.put("select_id", sSelectId);
        params.put("request_id", sCachedRequestId);
        params.put("selected_uoid", sSelectedUoid);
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

    private static volatile boolean sScdParallel;
    private static volatile long sScdStartTime;
    private static volatile String sSelectedUoid = "";

    /**
     * 选单的结局：在线或本地出单，无单时区分无网（1）与没有可播单（3）。
     */
    public static SplashChainReportFactory.OrderEndResult getOrderEndResult(boolean isOnline, boolean isNoNetWork,
                                                                            SplashAdOrderInfo order) {
        boolean success = order != null && !OrderUtils.isEmptyOrder(order);
        return new SplashChainReportFactory.OrderEndResult(isOnline ? 3 : 2, success,
                success ? 0 : (isNoNetWork ? 1 : 3));
    }

    /** 二刷（普通单）选单链路开始：记下开始时刻与是否并发选单。 */
    public static void scdChainReportStart(boolean isParallel) {
        sScdParallel = isParallel;
        sScdStartTime = SystemClock.elapsedRealtime();
    }

    /** 二刷选单链路结束。 */
    public static void scdExitChainReport(boolean isNetworkAvailable) {
        QAdLog.d(TAG, "scdExitChainReport, network=" + isNetworkAvailable + ", parallel=" + sScdParallel
                + ", cost=" + (sScdStartTime <= 0 ? -1 : SystemClock.elapsedRealtime() - sScdStartTime));
        sScdStartTime = 0;
    }

    /** 并发选单时在线选单失败：记一笔，结果由本地预选单给出。 */
    public static void scdExitChainReportWhenOnLineFailIfParallel() {
        if (sScdParallel) {
            QAdLog.d(TAG, "scdExitChainReportWhenOnLineFailIfParallel");
        }
    }

    /** 记下本次选单选中的订单，之后的上报参数带上它。 */
    public static void putSelectId2Order(SplashAdOrderInfo order) {
        String uoid = OrderUtils.getUoid(order);
        sSelectedUoid = uoid == null ? "" : uoid;
    }

    /** 无缓存时缓存文件的情况：1 没有缓存文件，2 有文件但读不出。 */
    public static int getNoCacheFileType() {
        String path = SplashAdPreloadModel.getMajorCacheFilePath();
        return path != null && new java.io.File(path).exists() ? 2 : 1;
    }
}
