/*
 * Stand-in for the outside browser-kernel SDK's SSL error (not served): the kernel hands on to
 * Android's WebView, whose error this wraps.
 */
package com.tencent.smtt.export.external.interfaces;

public class SslError {
    private final android.net.http.SslError mError;

    public SslError(android.net.http.SslError error) {
        mError = error;
    }

    public int getPrimaryError() {
        return mError.getPrimaryError();
    }
}
