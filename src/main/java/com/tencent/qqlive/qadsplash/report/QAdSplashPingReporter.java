/*
 * Reports a splash event twice, both times with the same parameters taken from the order and the
 * launch type. The first report is a VR event named ad_splash_<event>. The second is a GET ping to
 * the ad server's /splash/report path. Nothing is sent, not even the VR event, until privacy is
 * authorized. The ping runs on an io thread, so report returns before the request is made, and its
 * outcome is only logged.
 */
package com.tencent.qqlive.qadsplash.report;

import android.net.Uri;

import com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo;
import com.tencent.qqlive.qadconfig.common.QAdCommonConfigManager;
import com.tencent.qqlive.qadcore.thread.QAdThreadManager;
import com.tencent.qqlive.qadreport.util.QAdVideoReportUtils;
import com.tencent.qqlive.qadsplash.cache.OrderUtils;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.submarine.business.privacy.PrivacyVersionHelper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 开屏曝光、点击、跳过上报：VR 事件，并向广告服务发送上报 ping。
 */
public class QAdSplashPingReporter {
    private static final String TAG = "QAdSplashPingReporter";
    public static final String PATH_REPORT = "/splash/report";

    public static final String EVENT_EXPOSURE = "exposure";
    public static final String EVENT_CLICK = "click";
    public static final String EVENT_SKIP = "skip";
    public static final String EVENT_COMPLETE = "complete";

    public static void report(String event, SplashAdOrderInfo order, int launchType) {
        // 隐私授权前不请求网络
        if (!PrivacyVersionHelper.isAuthorized()) {
            return;
        }
        // Example: event click gives the VR event ad_splash_click, and the same map's entries
        // become the ping's query parameters in HashMap order, so their order in the URL is not
        // fixed.
        Map<String, String> params = new HashMap<>();
        params.put("event", event);
        params.put("uoid", OrderUtils.getUoid(order));
        params.put("oid", OrderUtils.getOrderId(order));
        params.put("launch_type", String.valueOf(launchType));
        params.put("ad_report_key", OrderUtils.getAdReportKey(order));
        params.put("ad_report_params", OrderUtils.getAdReportParams(order));
        QAdVideoReportUtils.reportEvent("ad_splash_" + event, params);
        Uri.Builder builder = Uri.parse(QAdCommonConfigManager.shareInstance().getServerInfoConfig().getAdServerUrl()
                + PATH_REPORT).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A null value is sent as an empty parameter, which keeps every key in the URL.
            builder.appendQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        final String url = builder.build().toString();
        // The URL is built on the calling thread; only the network call moves to the io thread.
        QAdThreadManager.INSTANCE.execIo(() -> ping(url));
    }

    private static void ping(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            // getResponseCode is what sends the request. With both timeouts at 3000 ms, an
            // unresponsive server holds the io thread for roughly 3 s to connect plus 3 s to read
            // before the failure is logged.
            QAdLog.d(TAG, "ping " + connection.getResponseCode() + " " + url);
        } catch (Throwable t) {
            // Throwable is caught, so no failure escapes the io task.
            QAdLog.w(TAG, "ping failed: " + url + ", " + t);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
