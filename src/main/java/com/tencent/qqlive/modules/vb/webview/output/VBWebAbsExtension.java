package com.tencent.qqlive.modules.vb.webview.output;

/**
 * The app's side of the web view's environment: adds the app's parameters to the page URLs the
 * web views load. As given, a URL stays as it is.
 */
public abstract class VBWebAbsExtension {
    public String decorateUrl(String url) {
        return url;
    }
}
