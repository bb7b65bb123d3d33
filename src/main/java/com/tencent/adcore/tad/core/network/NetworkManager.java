/*
 * Runs each transaction on a single background thread. It GETs, or POSTs when the transaction has
 * a body, reads the whole answer as UTF-8 text, then asks the transaction to parse it. The
 * callback hears onNetworkError for an exception or a status other than 200, onTransactionError
 * when parseResponse returns false, and onResponse otherwise. Callbacks run on the manager's
 * thread, not the caller's. A null callback skips only the reporting, not the request.
 */
package com.tencent.adcore.tad.core.network;

import com.tencent.adcore.utility.AdLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the old ad SDK's transactions one after another on its own thread and tells each one's
 * callback how it ended.
 */
public class NetworkManager {
    /**
     * The error types handed to onNetworkError: 1 when the request threw while connecting, writing
     * or reading, and 2 when the server answered with something other than 200.
     */
    public static final byte ERROR_IO = 1;
    public static final byte ERROR_HTTP_STATUS = 2;
    private static final String TAG = "NetworkManager";
    private static final NetworkManager INSTANCE = new NetworkManager();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> new Thread(r, TAG));

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    /**
     * Queues the transaction, so it runs only after every transaction queued before it.
     */
    public void execute(NetworkTransaction transaction) {
        executor.execute(() -> run(transaction));
    }

    private void run(NetworkTransaction transaction) {
        NetworkCallback callback = transaction.getCallback();
        HttpURLConnection connection = null;
        String payload;
        try {
            connection = (HttpURLConnection) new URL(transaction.getUrl()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            byte[] body = transaction.getBody();
            // Any non-null body switches to POST, and an empty array still POSTs with no body
            // bytes.
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            // Only 200 counts as success. A 204 or 500 goes to onNetworkError with
            // ERROR_HTTP_STATUS and "http 204" or "http 500", and the body is not read.
            if (status != HttpURLConnection.HTTP_OK) {
                AdLog.e(TAG, transaction.getName() + " answered " + status);
                if (callback != null) {
                    callback.onNetworkError(transaction, ERROR_HTTP_STATUS, "http " + status);
                }
                return;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                payload = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            AdLog.e(TAG, transaction.getName() + " failed: " + e);
            if (callback != null) {
                // getMessage may be null, and String.valueOf turns that into the text "null".
                callback.onNetworkError(transaction, ERROR_IO, String.valueOf(e.getMessage()));
            }
            return;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Parsing runs after the finally has released the connection, and its boolean alone
        // decides between onResponse and onTransactionError.
        boolean ok = transaction.parseResponse(payload);
        if (callback != null) {
            if (ok) {
                callback.onResponse(transaction, payload);
            } else {
                callback.onTransactionError(transaction);
            }
        }
    }
}
