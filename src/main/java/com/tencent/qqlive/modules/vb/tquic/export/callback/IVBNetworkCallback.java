package com.tencent.qqlive.modules.vb.tquic.export.callback;

/**
 * What the QUIC engine tells about one request: connected (0) or not, the link up, data received,
 * the request completed (0) or failed, the connection closed.
 */
public interface IVBNetworkCallback {
    void onConnect(int errorCode);

    void onConnectionClose(int errorCode, String errorDesc);

    void onDataReceive(byte[] data);

    void onNetworkLinked();

    void onRequestCompleted(int code);
}
