package com.tencent.qqlive.modules.vb.tquic.impl;

/**
 * Holds the threads that the app gave the QUIC module at init.
 */
public class VBQUICExecutors {
    private static volatile IVBQUICExecutors sExecutorsImpl;

    public static void setExecutorsImpl(IVBQUICExecutors executorsImpl) {
        sExecutorsImpl = executorsImpl;
    }
}
