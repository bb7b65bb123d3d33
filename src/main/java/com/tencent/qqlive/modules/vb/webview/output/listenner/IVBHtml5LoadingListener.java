package com.tencent.qqlive.modules.vb.webview.output.listenner;

import android.os.Message;

/**
 * A page's loading as the web view tells it, each event a Message: obj the URL (or the title),
 * arg1 the progress, error code or HTTP status.
 */
public interface IVBHtml5LoadingListener {
    void onPageStarted(Message msg);

    void onPageFinished(Message msg, boolean isError);

    void onPageLoadProgress(Message msg);

    void onReceiveTitle(Message msg);

    void onReceiveError(Message msg);

    void onReceivedHttpError(Message msg);

    void onPageRetry(Message msg);

    /** A link the page opens; true when the listener takes it. */
    boolean onOverrideWebUrl(Message msg);

    /** A link of another scheme than http(s); true when the listener takes it. */
    boolean onStartSpecialWebUrl(Message msg);
}
