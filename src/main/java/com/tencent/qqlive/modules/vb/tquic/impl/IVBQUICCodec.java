package com.tencent.qqlive.modules.vb.tquic.impl;

import java.io.IOException;

import okhttp3.Response;

/**
 * Turns what the QUIC engine received into an OkHttp response (see VBQUICCodec).
 */
public interface IVBQUICCodec {
    void appendResponseHeader(String name, String value);

    Response readResponse(boolean isConnectProbeSucceed) throws IOException;
}
