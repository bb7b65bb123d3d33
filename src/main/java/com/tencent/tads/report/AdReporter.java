/*
 * Singleton reporter. Exceptions are only logged. A mind ping builds a request from the configured
 * base address, the order id and the action type, and sends it on a fresh thread.
 */
package com.tencent.tads.report;

import android.text.TextUtils;

import com.tencent.adcore.config.AdConfig;
import com.tencent.adcore.utility.AdLog;
import com.tencent.tads.data.TadOrder;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Reports of the old splash SDK: exceptions go to the log, mind pings (what the user did on the
 * landing page) to the configured mind-ping URL.
 */
public class AdReporter {
    private static final String TAG = "AdReporter";
    private static final AdReporter INSTANCE = new AdReporter();

    public static AdReporter getInstance() {
        return INSTANCE;
    }

    public void reportException(Throwable e, String oid) {
        AdLog.e(TAG, "reportException, oid: " + oid + ", " + e);
    }

    public void reportMindPing(TadOrder order, String type) {
        String base = AdConfig.getInstance().getMindPingUrl();
        // Nothing is sent without an order or a base address from AdConfig.
        if (order == null || TextUtils.isEmpty(base)) {
            return;
        }
        new Thread(() -> {
            HttpURLConnection connection = null;
            try {
                // Picks the separator from the base: none if it ends in "?" or "&", "&" if it
                // already has a query, else "?". So "h/p?a=1" becomes "h/p?a=1&oid=…". A null oid
                // is sent as the text "null".
                String url = base + (base.endsWith("?") || base.endsWith("&") ? "" : base.contains("?") ? "&" : "?") + "oid=" + URLEncoder.encode(
                        String.valueOf(order.oid), "UTF-8") + "&actid=" + URLEncoder.encode(type, "UTF-8");
                connection = (HttpURLConnection) new URL(url).openConnection();
                // getResponseCode is what sends the request; failures are only logged.
                AdLog.d(TAG, "reportMindPing, " + url + " -> " + connection.getResponseCode());
            } catch (Exception ex) {
                AdLog.e(TAG, "reportMindPing failed: " + ex);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }, TAG).start();
    }
}
