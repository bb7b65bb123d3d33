package com.tencent.qqlive.modules.vb.webview.output;

/**
 * The maker of a page's script-to-app bridge, given with the web view's init config; the web view
 * keeps it with its config (its own bridge takes the calls).
 */
public interface IVBJsCallJavaFactory {
}
