/*
 * Bridges the mini-game SDK's WebSocket calls to OkHttp WebSockets, one per socketId.
 * connectSocket creates a WebSocketTask, whose constructor starts the OkHttp connection at once,
 * and stores it in mTaskMap; send and closeSocket look the task up by id. The task's OkHttp
 * listener forwards open, message, error and close events to the SDK listener with the socketId,
 * records the WebSocket only on open, and removes the map entry on failure or close. closeSocket
 * and the callbacks share state through the task: closeRequested stops a socket that opens after
 * close was asked for, and socketClosedCallback keeps the delayed fallback from repeating onClose.
 */
package com.tencent.submarine.business.minigame;

import androidx.annotation.Nullable;

import com.tencent.qqmini.sdk.annotation.ProxyService;
import com.tencent.qqmini.sdk.core.manager.ThreadManager;
import com.tencent.qqmini.sdk.launcher.core.proxy.WebSocketProxy;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.minigame.network.MiniGameHttpUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.internal.annotations.EverythingIsNonNull;

import okio.ByteString;

@ProxyService(proxy = WebSocketProxy.class)
public class MiniGameWebSocketProxy extends WebSocketProxy {

    private static final String TAG = "MiniGameWebSocketProxy";

    /**
     * Keyed by the SDK's socketId; connecting again with the same id replaces the stored task.
     */
    public ConcurrentHashMap<Integer, WebSocketTask> mTaskMap = new ConcurrentHashMap<>();

    @Override
    public boolean connectSocket(int socketId, String url,
                                 Map<String, String> header, String protocols, int timeout, WebSocketListener listener) {

        // Creating the task starts the connection; true is returned before it opens, and the
        // outcome arrives through the listener.
        WebSocketTask webSocketTask = new WebSocketTask(socketId, url, header, timeout, listener);
        mTaskMap.put(socketId, webSocketTask);
        return true;
    }

    @Override
    public boolean send(int socketId, byte[] data) {
        // Both send overloads go through sendMessage, which picks the frame type from the runtime
        // type: ByteString goes out as binary, String as text.
        return sendMessage(socketId, ByteString.of(data));
    }


    @Override
    public boolean send(int socketId, String data) {
        return sendMessage(socketId, data);
    }

    private boolean sendMessage(int socketId, Object data) {
        WebSocketTask webSocketTask = mTaskMap.get(socketId);
        // Returns false for unknown ids and for tasks that are still connecting.
        if (webSocketTask == null || webSocketTask.webSocket == null) {
            return false;
        }

        try {
            if (data instanceof String) {
                webSocketTask.webSocket.send((String) data);
            } else if (data instanceof ByteString) {
                webSocketTask.webSocket.send((ByteString) data);
            }
            // true means the send call returned without throwing.
            return true;
        } catch (Exception e) {
            QQLiveLog.e(TAG, "sendStringMessage error:");
        }
        return false;
    }

    @Override
    public boolean closeSocket(int socketId, int code, String reason) {

        WebSocketTask webSocketTask = mTaskMap.get(socketId);
        if (webSocketTask == null) {
            return false;
        }
        // The socket has not opened, so there is nothing to close yet; the flag makes onOpen
        // cancel it when it arrives, and the task leaves the map at once.
        if (webSocketTask.webSocket == null) {
            webSocketTask.closeRequested = true;
            mTaskMap.remove(socketId);
            if (webSocketTask.webSocket != null) {
                webSocketTask.webSocket.cancel();
            }
            return true;
        }

        boolean closed = false;
        try {
            // close starts the closing handshake; closed holds what OkHttp returns for that
            // request.
            closed = webSocketTask.webSocket.close(code, reason);
            // The fallback runs one second later on the SDK sub-thread and reports the code and
            // reason the caller asked for, not any the server sent.
            ThreadManager.getSubThreadHandler().postDelayed(() -> {
                // 若onClosed未被回调，此处手动回调
                    // 子线程中回调，业务如果作其他操作，需要切到主线程
                    if (!webSocketTask.socketClosedCallback && webSocketTask.listener != null) {
                        webSocketTask.listener.onClose(socketId, code, reason);
                    }
            }, 1000);
        } catch (Exception e) {
            QQLiveLog.e(TAG, "closeSocket error");
        }
        // Removed before onClosed arrives, so later sends on this id return false while the
        // handshake finishes.
        mTaskMap.remove(socketId);
        return closed;
    }

    private class WebSocketTask {
        public WebSocket webSocket;
        /**
         * volatile because closeSocket writes it on the caller's thread while onOpen reads it on
         * OkHttp's thread.
         */
        private volatile boolean closeRequested = false;
        public WebSocketListener listener;
        public int socketId;
        public String url;
        /**
         * Set in onClosed so the delayed fallback in closeSocket does not report the close a
         * second time.
         */
        public boolean socketClosedCallback = false;

        public WebSocketTask(int socketId, String url, Map<String, String> header, int timeout, WebSocketListener listener) {
            this.socketId = socketId;
            this.url = url;
            this.listener = listener;
            if (this.listener == null) {
                QQLiveLog.i(TAG, "listener is null");
            }
            // OkHttp's url() throws IllegalArgumentException for a malformed URL, and that
            // propagates out of connectSocket.
            Request.Builder reqBuilder = (new Request.Builder()).url(url).build().newBuilder();

            if (header != null) {
                for (String key : header.keySet()) {
                    if (key != null && header.get(key) != null) {
                        reqBuilder.addHeader(key, header.get(key));
                    }
                }
            }

            Request request = reqBuilder.build();
            // timeout is treated as milliseconds, cut to whole seconds plus one: 5500 gives 5 + 1
            // = 6 s, and 0 gives 1 s. The read timeout of 0 disables it, so an idle socket is not
            // dropped.
            long writeTimeoutSeconds = (timeout / 1000) + 1;
            OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(writeTimeoutSeconds, TimeUnit.SECONDS).writeTimeout(
                    writeTimeoutSeconds, TimeUnit.SECONDS).readTimeout(0, TimeUnit.SECONDS).build();
            client.newWebSocket(request, new okhttp3.WebSocketListener() {
                @EverythingIsNonNull
                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    // This is the only place webSocket is assigned, so sendMessage returns false
                    // until the socket has opened.
                    WebSocketTask.this.webSocket = webSocket;
                    // closeSocket ran before the open; cancel drops the socket without a close
                    // handshake, and the SDK listener never hears onOpen.
                    if (closeRequested) {
                        webSocket.cancel();
                        return;
                    }
                    if (listener != null) {
                        listener.onOpen(WebSocketTask.this.socketId,
                                response.code(), response.headers().toMultimap());
                    }
                }

                @EverythingIsNonNull
                @Override
                public void onFailure(WebSocket webSocket, Throwable t, @Nullable Response response) {
                    if (listener != null) {
                        listener.onError(WebSocketTask.this.socketId,
                                MiniGameHttpUtil.getRetCodeFrom(t, -1), "WebSocket error:network");
                    }
                    // Failure drops the task, so later sends and closes on this id return false.
                    mTaskMap.remove(WebSocketTask.this.socketId);
                }

                @EverythingIsNonNull
                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    if (listener != null) {
                        listener.onMessage(WebSocketTask.this.socketId, text);
                    }
                }

                @EverythingIsNonNull
                @Override
                public void onMessage(WebSocket webSocket, ByteString bytes) {
                    if (listener != null) {
                        // Binary frames reach the SDK listener as a byte array.
                        listener.onMessage(WebSocketTask.this.socketId, bytes.toByteArray());
                    }
                }

                @EverythingIsNonNull
                @Override
                public void onClosed(WebSocket webSocket, int code, String reason) {
                    socketClosedCallback = true;
                    if (listener != null) {
                        listener.onClose(WebSocketTask.this.socketId, code, reason);
                    }
                    mTaskMap.remove(WebSocketTask.this.socketId);
                }
            });
        }
    }
}
