/*
 * Fires GET pings on one background thread, so they go out in the order they were handed in and
 * the caller never waits on the network. Only the response code is logged and the body is never
 * read. A failure is logged and dropped, with no retry. reportError builds its ping on the ad
 * server's error path and sends it through the same queue.
 */
package com.tencent.adcore.network;

import com.tencent.adcore.utility.AdLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the old ad SDK's requests one after another on its own thread.
 */
public class AdRequestManager {
    private static final String TAG = "AdRequestManager";
    private static final AdRequestManager INSTANCE = new AdRequestManager();
    /**
     * A single named thread, so two pings never run at once and a slow one delays everything
     * queued behind it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> new Thread(r, TAG));

    public static AdRequestManager getInstance() {
        return INSTANCE;
    }

    public void send(AdRequest request) {
        executor.execute(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                // Connect and read each wait up to 10 s, so one dead server can hold up the queue
                // for about 20 s per ping.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                // getResponseCode is the call that actually sends the request; any status, 404 as
                // much as 200, is only logged.
                AdLog.d(TAG, "send, " + request.getUrl() + " -> " + connection.getResponseCode());
            } catch (Exception e) {
                AdLog.e(TAG, "send failed, " + request.getUrl() + ": " + e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }

    /** Reports an error of the ad SDK to the ad server's error path. */
    public void reportError(String message) {
        AdLog.e(TAG, "reportError, " + message);
        // The message is URL-encoded into the query, and a null message gives an empty msg value.
        send(new AdRequest(com.tencent.qqlive.qadconfig.common.QAdCommonConfigManager.shareInstance()
                .getServerInfoConfig().getAdServerUrl() + "/error?msg=" + com.tencent.adcore.utility.FileUtils.encode(message)));
    }
}
