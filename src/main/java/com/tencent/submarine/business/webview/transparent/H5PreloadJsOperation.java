package com.tencent.submarine.business.webview.transparent;

import com.tencent.submarine.business.webview.signin.jsapi.SignInJsApi;

/**
 * What a preloaded transparent page asks of its host: the show, hide and close calls, and word
 * that the page is ready.
 */
public interface H5PreloadJsOperation extends SignInJsApi.JsApiOperation {
    void readyH5();
}
