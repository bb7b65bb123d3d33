package com.tencent.qqlive.qadcore.webview.business;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.DownloadListener;

import androidx.annotation.Nullable;

import com.tencent.qqlive.qadconfig.util.QADUtilsConfig;
import com.tencent.qqlive.qadcore.R;
import com.tencent.qqlive.qadcore.webview.IQAdWebView;
import com.tencent.qqlive.qadcore.webview.QAdHtml5LoadingListener;
import com.tencent.qqlive.qadutils.QAdLog;

/**
 * <p>
 * H5 页面的基础controller
 */
public class QAdH5PageBaseController extends QAdHtml5LoadingListener implements DownloadListener {
    public static final String TAG = "QAdH5PageController";
    protected IQAdH5Activity mActivityView; // 落地页UI接口层

    /**
     * init() runs inside this constructor, so a subclass override runs before that subclass's own
     * fields are initialized.
     */
    public QAdH5PageBaseController(IQAdH5Activity activityView) {
        this.mActivityView = activityView;
        init();
    }

    protected Context getContext() {
        return mActivityView.getActivity();
    }

    protected IQAdWebView getIQAdWebView() {
        return mActivityView.getQAdWebView();
    }

    protected void init() {

        // Without a web view, debug builds throw right away; other builds return, and no download
        // or loading callbacks reach this controller.
        if (getIQAdWebView() == null) {
            if (QADUtilsConfig.isDebug()) {
                throw new RuntimeException("IQAdWebView not init ! please init IQAdWebView first !");
            }
            return;
        }

        getIQAdWebView().setDownloadListener(this);
        getIQAdWebView().setHtmlLoadingListener(this);
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Errors are set to be ignored before hand-off. When onDownload returns false, as the
        // default does, the URL is opened in a browser.
        getIQAdWebView().setIgnoreError(true);
        if (!onDownload(url, userAgent, contentDisposition, mimetype, contentLength)) {
            QAdWebBusinessUtils.openBrowser(url);
        }
    }

    @Override
    public boolean onOverrideWebUrl(Message msg) {
        // Progress is set to 100, then the URL from msg.obj goes to the String overload, which by
        // default reloads it in the same web view.
        updateProgress(100);
        final String webUrl = (String) msg.obj;
        QAdLog.d(TAG, "onOverrideUrl webUrl = " + webUrl);
        return onOverrideWebUrl(webUrl);
    }

    @Override
    public final void onPageFinished(Message msg, boolean success) {
        updateCopyRightView(getIQAdWebView().getUrl());
        if (msg == null) {
            return;
        }
        final String url = (String) msg.obj;
        QAdLog.d(TAG, "onPageFinished:url=" + url + ",isError=" + success);
        onPageFinished(url, success);
    }

    @Override
    public final void onPageLoadProgress(Message msg) {
        if (msg == null) {
            return;
        }
        final int progress = msg.arg1;
        QAdLog.d(TAG, "onPageLoadProgress:newProgress=" + progress);
        // Values outside 0 to 100 are dropped by updateProgress, but the subclass hook still
        // receives them.
        updateProgress(progress);
        onPageLoadProgress(progress);
    }

    @Override
    public final void onPageRetry(Message msg) {
        QAdLog.d(TAG, "onPageRetry");
        onPageRetry();
    }

    @Override
    public final void onPageStarted(Message msg) {
        // Progress resets to 0 for each new page before the subclass hook runs.
        updateProgress(0);
        updateCopyRightView(getIQAdWebView().getUrl());
        if (msg == null) {
            return;
        }
        final String url = (String) msg.obj;
        QAdLog.d(TAG, "onPageStarted:url=" + url);
        onPageStarted(url);
    }

    @Override
    public final void onReceiveError(Message msg) {
        if (msg == null) {
            return;
        }
        final int errorCode = msg.arg1;
        final String url = (String) msg.obj;
        QAdLog.i(TAG, "onReceiveError errorCode = " + errorCode + ",failedUrl =" + url);
        onReceiveError(errorCode, url);
    }

    @Override
    public final void onReceiveTitle(Message msg) {
        if (msg == null) {
            return;
        }
        final String title = (String) msg.obj;
        QAdLog.d(TAG, "onReceiveTitle:title=" + title);
        onReceiveTitle(title);
    }

    @Override
    public final void onReceivedHttpError(Message msg) {
        if (msg == null) {
            return;
        }
        final int statusCode = msg.arg1;
        final String failingUrl = (String) msg.obj;
        QAdLog.i(TAG, "onReceivedHttpError:statusCode="
                + statusCode + ",url=" + failingUrl);
        onReceivedHttpError(statusCode, failingUrl);
    }

    @Override
    public final boolean onStartSpecialWebUrl(Message msg) {
        // Progress is set to 100 even when msg is null and false is returned.
        updateProgress(100);
        if (msg == null) {
            return false;
        }
        final String url = (String) msg.obj;
        QAdLog.d(TAG, "onStartSpecialWebUrl : url=" + url);
        return onStartSpecialWebUrl(url);
    }

    protected boolean onOverrideWebUrl(String webUrl) {
        getIQAdWebView().loadUrl(webUrl);
        return true;
    }

    /**
     * 拉起三方 App
     *
     * @param url url
     * @return 始终返回 true
     */
    protected boolean onStartSpecialWebUrl(String url) {
        // Any failure here is caught and logged, for example when no app can handle the URI.
        // NEW_TASK lets the intent start outside the current task.
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Exception e) {
            QAdLog.e(TAG, e.getMessage());
        }
        return true;
    }

    // 供子类重写 使用
    protected boolean onDownload(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Returning false makes onDownloadStart fall back to opening a browser.
        return false;
    }

    protected void onPageFinished(String url, boolean success) {
    }

    protected void onPageLoadProgress(int progress) {
    }

    protected void onPageRetry() {
    }

    protected void onPageStarted(String url) {
    }

    protected void onReceiveError(int errorCode, String failedUrl) {
    }

    protected void onReceiveTitle(@Nullable String title) {
        // Null or empty titles are ignored, so the previous title stays on screen.
        if (!TextUtils.isEmpty(title)) {
            mActivityView.updateTitle(title);
        }
    }

    protected void onReceivedHttpError(int statusCode, String failingUrl) {
    }

    protected void updateCopyRightView(final String url) {
        if (TextUtils.isEmpty(url) || mActivityView == null) {
            return;
        }
        try {
            final String host = Uri.parse(url).getHost();
            if (!TextUtils.isEmpty(host)) {
                mActivityView.updateCopyRight(getContext().getString(R.string.h5_background_copyright, host));
            }
        } catch (final Exception e) {
            e.printStackTrace();
            QAdLog.e(TAG, "updateBackCopyRightView error, msg = " + e.getLocalizedMessage());
        }
    }

    protected void updateProgress(int progress) {
        // Clamps by ignoring values, not by capping them: -1 or 101 leave the bar as it was, while
        // 0 and 100 pass.
        if (progress >= 0 && progress <= 100) {
            mActivityView.updateProgress(progress);
        }
    }
}
