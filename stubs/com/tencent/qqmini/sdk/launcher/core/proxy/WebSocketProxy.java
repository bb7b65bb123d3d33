package com.tencent.qqmini.sdk.launcher.core.proxy;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the mini-game SDK's (not served) web-socket host API: the host opens sockets for a game
 * and reports their events to the SDK's listener.
 */
public abstract class WebSocketProxy {
    public abstract boolean connectSocket(int socketId, String url, Map<String, String> header, String protocols,
                                          int timeout, WebSocketListener listener);

    public abstract boolean send(int socketId, byte[] data);

    public abstract boolean send(int socketId, String data);

    public abstract boolean closeSocket(int socketId, int code, String reason);

    public interface WebSocketListener {
        void onOpen(int socketId, int code, Map<String, List<String>> headers);

        void onMessage(int socketId, String text);

        void onMessage(int socketId, byte[] data);

        void onError(int socketId, int code, String message);

        void onClose(int socketId, int code, String reason);
    }
}
