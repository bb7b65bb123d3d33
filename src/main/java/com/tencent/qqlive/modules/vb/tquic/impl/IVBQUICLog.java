package com.tencent.qqlive.modules.vb.tquic.impl;

/**
 * The log that the app gives the QUIC module (VBTQUICInitConfig).
 */
public interface IVBQUICLog {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);
}
