// Carrier (free-data card) SDK stand-in: the SDK's chrome client, which the page gives the carrier H5 helper.
// Without the carrier service it adds nothing: every callback goes on to the web view's previous chrome client.
package com.tencent.submarine.business.webview.carrier;

import android.app.Activity;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import kingcard.h5.KingCardH5Helper;

public class CarrierWebChromeClient extends WebChromeClient {
    private final WebChromeClient previous;

    public CarrierWebChromeClient(Activity activity, String unusedName, Object unusedBridge, WebView webView,
                                  Object unusedListener) {
        WebChromeClient client = webView == null ? null : webView.getWebChromeClient();
        previous = client == null ? new WebChromeClient() : client;
    }

    public void setKingCardHelper(KingCardH5Helper helper) {
        // The stand-in helper has no carrier service to tell about the page.
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        previous.onReceivedTitle(view, title);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        previous.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        return previous.onShowFileChooser(view, filePathCallback, fileChooserParams);
    }
}
