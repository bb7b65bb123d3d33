package com.tencent.qqlive.modules.vb.tquic.impl;

/**
 * Loads a native library for the QUIC module when the app has its own loader.
 */
public interface ILibLoader {
    void loadLibrary(String libName);
}
