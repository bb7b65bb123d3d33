/*
 * Sits between the web view and the loading listener and client callback that its user sets,
 * passing each event and call on. Each event reads the field at that moment, so a listener set
 * late misses earlier events. A page that finishes without error calls reportArrival. That method
 * builds an ArrivalReportInfo from the report data handler and sends it as an exposure event, at
 * most once per manager.
 */
package com.tencent.qqlive.qadcore.webview;

import android.os.Message;

import com.tencent.qqlive.modules.vb.webview.output.clientcallback.IVBWebViewClientCallback;
import com.tencent.qqlive.modules.vb.webview.output.listenner.IVBHtml5LoadingListener;
import com.tencent.qqlive.ona.protocol.jce.AdReport;
import com.tencent.qqlive.qadreport.core.QAdReportBaseInfo;
import com.tencent.qqlive.qadreport.core.QAdReporter;
import com.tencent.qqlive.qadreport.core.ReportListener;
import com.tencent.qqlive.qadutils.QAdLog;

import java.util.HashMap;

/**
 * The ad web view's own listener and client callback: it hands every event on to the ones its
 * user set, and reports the page's arrival: the first page that finishes loading without error
 * sends the effect report of the page's data (once per web view).
 */
public class QAdWebLoadManager implements IVBHtml5LoadingListener, IVBWebViewClientCallback {
    private static final String TAG = "QAdWebLoadManager";

    /**
     * Used here only for its current URL, when a finished-page message carries no String.
     */
    private final QAdWebView mWebView;
    private IQAdWebReportDataHandler mReportDataHandler;
    private IVBHtml5LoadingListener mHtmlLoadingListener;
    private IVBWebViewClientCallback mWebViewClientCallback;
    /**
     * Set at the first report and never cleared, so reloads and later URLs send nothing more.
     */
    private boolean mArrivalReported;

    public QAdWebLoadManager(QAdWebView webView) {
        mWebView = webView;
    }

    public void setReportDataHandler(IQAdWebReportDataHandler handler) {
        mReportDataHandler = handler;
    }

    public void setHtmlLoadingListener(IVBHtml5LoadingListener listener) {
        mHtmlLoadingListener = listener;
    }

    public void setWebViewClientCallback(IVBWebViewClientCallback callback) {
        mWebViewClientCallback = callback;
    }

    @Override
    public void onPageStarted(Message msg) {
        if (mHtmlLoadingListener != null) {
            mHtmlLoadingListener.onPageStarted(msg);
        }
    }

    @Override
    public void onPageFinished(Message msg, boolean isError) {
        // The report is sent before the user's listener runs, so it goes out even if that listener
        // throws.
        if (!isError) {
            // The URL is msg.obj when that is a String; a null message or any other obj falls back
            // to the web view's current URL.
            reportArrival(msg != null && msg.obj instanceof String ? (String) msg.obj : mWebView.getUrl());
        }
        if (mHtmlLoadingListener != null) {
            mHtmlLoadingListener.onPageFinished(msg, isError);
        }
    }

    @Override
    public void onPageLoadProgress(Message msg) {
        if (mHtmlLoadingListener != null) {
            mHtmlLoadingListener.onPageLoadProgress(msg);
        }
    }

    @Override
    public void onReceiveTitle(Message msg) {
        if (mHtmlLoadingListener != null) {
            mHtmlLoadingListener.onReceiveTitle(msg);
        }
    }

    @Override
    public void onReceiveError(Message msg) {
        if (mHtmlLoadingListener != null) {
            mHtmlLoadingListener.onReceiveError(msg);
        }
    }

    @Override
    public void onReceivedHttpError(Message msg) {
        if (mHtmlLoadingListener != null) {
            mHtmlLoadingListener.onReceivedHttpError(msg);
        }
    }

    @Override
    public void onPageRetry(Message msg) {
        if (mHtmlLoadingListener != null) {
            mHtmlLoadingListener.onPageRetry(msg);
        }
    }

    @Override
    public boolean onOverrideWebUrl(Message msg) {
        // With no listener set, both URL hooks answer false.
        return mHtmlLoadingListener != null && mHtmlLoadingListener.onOverrideWebUrl(msg);
    }

    @Override
    public boolean onStartSpecialWebUrl(Message msg) {
        return mHtmlLoadingListener != null && mHtmlLoadingListener.onStartSpecialWebUrl(msg);
    }

    @Override
    public boolean shouldInterruptDefaultOverrideUrlLoading(String webUrl) {
        // The defaults differ: with no callback this answers true, while both SSL hooks below
        // answer false.
        return mWebViewClientCallback == null || mWebViewClientCallback.shouldInterruptDefaultOverrideUrlLoading(webUrl);
    }

    @Override
    public boolean onReceivedSslError(com.tencent.smtt.sdk.WebView webView,
            com.tencent.smtt.export.external.interfaces.SslErrorHandler handler,
            com.tencent.smtt.export.external.interfaces.SslError error) {
        return mWebViewClientCallback != null && mWebViewClientCallback.onReceivedSslError(webView, handler, error);
    }

    @Override
    public boolean onReceivedSslError(android.webkit.WebView webView, android.webkit.SslErrorHandler handler,
            android.net.http.SslError error) {
        return mWebViewClientCallback != null && mWebViewClientCallback.onReceivedSslError(webView, handler, error);
    }

    private void reportArrival(String url) {
        // Read once into a local, so the checks and the report use the same handler even if the
        // setter runs in between.
        IQAdWebReportDataHandler handler = mReportDataHandler;
        // A missing handler or effect report leaves the flag unset, so a later finished page can
        // still report once the data is present.
        if (mArrivalReported || handler == null || handler.getEffectReport() == null) {
            return;
        }
        // The flag is set before sending, so a send that throws is not attempted again.
        mArrivalReported = true;
        QAdLog.i(TAG, "reportArrival, url=" + url);
        new ArrivalReportInfo(handler, url).sendReport(null);
    }

    /** The landing page's arrival, sent to the effect report's address with the page's data. */
    private static class ArrivalReportInfo extends QAdReportBaseInfo {
        private final IQAdWebReportDataHandler mHandler;
        private final String mUrl;

        ArrivalReportInfo(IQAdWebReportDataHandler handler, String url) {
            super(handler.getEffectReport(), handler.getOid(), handler.getSoid(), null, null);
            mHandler = handler;
            mUrl = url;
        }

        @Override
        public HashMap<String, String> reportParams() {
            HashMap<String, String> params = super.reportParams();
            // "from" is always present as decimal text, so 2 gives "2"; the four keys below are
            // left out when their value is null or empty.
            params.put("from", String.valueOf(mHandler.getFrom()));
            putIfNotEmpty(params, "vid", mHandler.getVid());
            putIfNotEmpty(params, "reportKey", mHandler.getReportKey());
            putIfNotEmpty(params, "reportParams", mHandler.getReportParams());
            putIfNotEmpty(params, "url", mUrl);
            return params;
        }

        private static void putIfNotEmpty(HashMap<String, String> params, String key, String value) {
            if (value != null && !value.isEmpty()) {
                params.put(key, value);
            }
        }

        @Override
        public void sendReport(ReportListener listener) {
            // Sent as an exposure event with the base class's needRetry; reportArrival passes a
            // null listener.
            QAdReporter.reportExposureEvent(this, needRetry, listener);
        }
    }
}
