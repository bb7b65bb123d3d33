/*
 * Shows a web page in a full-screen dialog with a title view and a close button. The constructor
 * sets up the window and then the content view, so the title view and WebView exist before
 * setTitle or setUrl is called. setUrl starts loading at once, and show refuses to display until a
 * non-empty URL has been set. The WebView runs JavaScript, keeps each navigation inside itself,
 * and passes page-start and progress events to JsInjector; the other client callbacks only log.
 * Show and dismiss are guarded by the host Activity's state, and they log exceptions instead of
 * throwing them.
 */
package com.tencent.qqlive.qadcommon.fiveelement;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.dialog.ReportDialog;
import com.tencent.qqlive.module.videoreport.inject.webview.jsinject.JsInjector;
import com.tencent.qqlive.qaduikit.R;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.utils.AndroidUtils;
import com.tencent.qqlive.utils.AppUIUtils;

public class WebViewDialog extends ReportDialog {

    private static final String TAG = "WebViewDialog";
    private String mTitle;
    private String mUrl;
    private TextView mTitleTv;
    private ImageView mCloseBtn;
    private WebView mWebView;

    public WebViewDialog(@NonNull Context context) {
        super(context);
        //先执行 初始化窗口
        initWindow();
        //处理布局
        initView();
    }

    /**
     * Stores the title and displays it immediately. The null check only matters when the layout
     * from getLayout lacks the title view.
     */
    public void setTitle(String title) {
        this.mTitle = title;
        if (mTitleTv != null) {
            mTitleTv.setText(mTitle);
        }
    }

    /**
     * Each call reloads the WebView at once. A null or empty URL is still passed to loadUrl, but
     * it makes show return without displaying anything.
     */
    public void setUrl(String url) {
        this.mUrl = url;
        QAdLog.i(TAG,"url="+url);
        loadUrl();
    }

    private void loadUrl() {
        if (mWebView != null) {
            mWebView.loadUrl(mUrl);
        }
    }

    protected void initWindow() {
        // requestWindowFeature must run before setContentView in initView, or the framework
        // throws; this is why the constructor calls initWindow first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //隐藏导航栏
        if (AndroidUtils.hasJellyBean()) {
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Only the width is forced, to the screen width reported by AppUIUtils; the other window
        // attributes keep their current values.
        attributes.width = AppUIUtils.getScreenWidth();
        window.setAttributes(attributes);
        window.setWindowAnimations(0);
    }


    protected void initView() {
        setContentView(getLayout());
        mTitleTv = findViewById(com.tencent.qqlive.qadcore.R.id.title);
        mCloseBtn = findViewById(com.tencent.qqlive.qadcore.R.id.close_btn);
        mWebView = findViewById(com.tencent.qqlive.qadcore.R.id.web_view);
        initWebView();
        // The close button is used without a null check, so any layout returned by getLayout must
        // contain close_btn. A click dismisses the dialog and then reports the click to
        // EventCollector.
        mCloseBtn.setOnClickListener((v) -> {
            dismiss();
            EventCollector.getInstance().onViewClicked(v);
        });
    }

    private void initWebView() {
        if (mWebView == null) {
            return;
        }
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setJavaScriptEnabled(true);
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);
    }

    /**
     * A subclass may return another layout, but it must still provide the title, close_btn and
     * web_view ids that initView looks up.
     */
    protected int getLayout() {
        return com.tencent.qqlive.qadcore.R.layout.submarine_webview_dialog_layout;
    }


    private boolean checkNeedShow() {
        return !TextUtils.isEmpty(mUrl);
    }

    @Override
    public void show() {
        // A null or empty mUrl means nothing would load, so the dialog stays hidden and only a log
        // line is written.
        if (!checkNeedShow()) {
            QAdLog.i(TAG,"url = null");
            return;
        }
        try {
            Context context = getContext();
            // Unwraps one level of ContextWrapper, and shows the dialog only if the underlying
            // Activity exists and is not finishing.
            if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                super.show();
            }
        } catch (Exception e) {
            QAdLog.i(TAG,e.getMessage());
        }
    }

    @Override
    public void dismiss() {
        try {
            Context context = getContext();
            if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            // Dismisses only when the context resolves to an Activity and the dialog is showing;
            // otherwise the call does nothing.
            if (context instanceof Activity && isShowing()) {
                super.dismiss();
            }
        } catch (Exception e) {
            QAdLog.i(TAG,e.getMessage());
        }
    }

    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            QAdLog.i(TAG, "onReceivedError " + error.toString());
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            QAdLog.i(TAG, "onReceivedHttpError " + errorResponse.getReasonPhrase());
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            QAdLog.i(TAG, "onReceivedSslError" + error.toString());
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // JsInjector is told about the page start before the default handling and the log line
            // run.
            JsInjector.getInstance().onPageStarted(view);
            super.onPageStarted(view, url, favicon);
            QAdLog.i(TAG, "onPageStarted " + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            QAdLog.i(TAG,"onPageStarted " + url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (request != null) {
                QAdLog.i(TAG, "shouldOverrideUrlLoading " + request.getUrl());
            }
            // Returning false lets the WebView load the URL itself rather than handing it
            // elsewhere. The String overload below does the same for platform versions that call
            // it instead.
            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view,
                                                String url) {
            QAdLog.i(TAG, "shouldOverrideUrlLoading url=" + url);
            return false;
        }

    };

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Each progress step is passed to JsInjector before it is logged and handed to the
            // default handler.
            JsInjector.getInstance().onProgressChanged(view, newProgress);
            QAdLog.i(TAG, "onProgressChanged newProgress=" + newProgress);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            QAdLog.i(TAG, "onReceivedTitle title=" + title);
            super.onReceivedTitle(view, title);
        }
    };

}
