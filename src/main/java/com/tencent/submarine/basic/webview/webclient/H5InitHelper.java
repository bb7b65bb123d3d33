package com.tencent.submarine.basic.webview.webclient;

/**
 * What the H5 pages run on: the browser-kernel SDK hands every page to Android's own WebView, so
 * its kernel is never the one in use.
 */
public class H5InitHelper {
    public static boolean isX5Use() {
        return false;
    }
}
