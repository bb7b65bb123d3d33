// Stand-in for the QUIC engine SDK's request (no QUIC engine here): connect() reports a connection at
// once; the headers and body sent are made into an HTTP/1.1 request to the URL (pointed at the backend
// stand-in by its setting, see standin.backend.BackendUrls), and the answer goes back to the callback as
// HTTP/1.1 text (status line, headers, body), then the request completes; a failure closes the
// connection with code 1. Each request runs on its own thread.
package com.tencent.qqlive.modules.vb.tquic.impl;

import com.tencent.qqlive.modules.vb.tquic.export.callback.IVBNetworkCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.backend.BackendUrls;

public class TnetQuicRequest {
    private final IVBNetworkCallback mCallback;
    private final TnetConfig mConfig;
    private final Map<String, String> mHeaders = new LinkedHashMap<>();
    private final ByteArrayOutputStream mBody = new ByteArrayOutputStream();
    private final TnetStats mStats = new TnetStats();
    private String mUrl;
    private volatile boolean mCanceled;

    public TnetQuicRequest(IVBNetworkCallback callback, TnetConfig config, int index) {
        mCallback = callback;
        mConfig = config;
    }

    public void addHeaders(String key, String value) {
        mHeaders.put(key, value);
    }

    public void connect(String url, String ip) {
        mUrl = url;
        mStats.connectTimeMillis = System.currentTimeMillis();
        new Thread(() -> {
            mCallback.onConnect(0);
            mCallback.onNetworkLinked();
        }, "TnetQuicRequest").start();
    }

    public synchronized void sendRequest(byte[] data, int length, boolean finish) {
        mBody.write(data, 0, length);
        mStats.bytesSent += length;
        if (finish) {
            new Thread(this::perform, "TnetQuicRequest").start();
        }
    }

    public void cancelRequest() {
        mCanceled = true;
    }

    public void destroy() {
        mCanceled = true;
    }

    public TnetStats getRequestStat() {
        return mStats;
    }

    private void perform() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(BackendUrls.redirect(mUrl)).openConnection();
            connection.setConnectTimeout(mConfig.connectTimeoutMillis);
            connection.setReadTimeout(mConfig.totalTimeoutMillis);
            String method = mHeaders.getOrDefault(":method", "GET");
            connection.setRequestMethod(method);
            for (Map.Entry<String, String> header : mHeaders.entrySet()) {
                if (!header.getKey().startsWith(":")) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            byte[] body = mBody.toByteArray();
            if (body.length > 0) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] answer = in == null ? new byte[0] : in.readAllBytes();
            StringBuilder head = new StringBuilder("HTTP/1.1 ").append(code).append(' ')
                    .append(connection.getResponseMessage() == null ? "" : connection.getResponseMessage()).append("\r\n");
            for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
                String name = field.getKey();
                if (name == null || name.equalsIgnoreCase("Content-Length") || name.equalsIgnoreCase("Transfer-Encoding")) {
                    continue;
                }
                for (String value : field.getValue()) {
                    head.append(name).append(": ").append(value).append("\r\n");
                }
            }
            head.append("Content-Length: ").append(answer.length).append("\r\n\r\n");
            if (mCanceled) {
                mCallback.onConnectionClose(1, "canceled");
                return;
            }
            byte[] headBytes = head.toString().getBytes(StandardCharsets.UTF_8);
            mStats.bytesReceived = headBytes.length + answer.length;
            mCallback.onDataReceive(headBytes);
            mCallback.onDataReceive(answer);
            mStats.completeTimeMillis = System.currentTimeMillis();
            mCallback.onRequestCompleted(0);
        } catch (IOException e) {
            mCallback.onConnectionClose(1, e.toString());
        }
    }
}
