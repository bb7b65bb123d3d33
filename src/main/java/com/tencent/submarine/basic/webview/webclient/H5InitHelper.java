package com.tencent.submarine.basic.webview.webclient;

/**
 * What the H5 pages run on: the browser-kernel SDK hands every page to Android's own WebView, so
 * its kernel is never the one in use.
 */
public class H5InitHelper {
    public static boolean isX5Use() {
        return false;
    }

    /** Android's own WebView needs no kernel set-up, so H5 is ready from the start. */
    public static boolean isInitFinish() {
        return true;
    }
}
