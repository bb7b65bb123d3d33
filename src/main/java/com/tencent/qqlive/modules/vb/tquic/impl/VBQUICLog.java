package com.tencent.qqlive.modules.vb.tquic.impl;

/**
 * The QUIC module's log: forwards to the log the app set at init; without one nothing is written.
 */
public class VBQUICLog {
    private static volatile IVBQUICLog sLogImpl;

    public static void setLogImpl(IVBQUICLog logImpl) {
        sLogImpl = logImpl;
    }

    public static void d(String tag, String msg) {
        IVBQUICLog log = sLogImpl;
        if (log != null) {
            log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        IVBQUICLog log = sLogImpl;
        if (log != null) {
            log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        IVBQUICLog log = sLogImpl;
        if (log != null) {
            log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        IVBQUICLog log = sLogImpl;
        if (log != null) {
            log.e(tag, msg);
        }
    }
}
