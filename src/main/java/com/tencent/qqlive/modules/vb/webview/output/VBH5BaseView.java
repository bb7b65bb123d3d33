/*
 * Builds a page view around a CustomWebView in initView and routes the kernel's callbacks through
 * two inner clients. PageClient turns page start, finish, errors and link clicks into Messages for
 * the loading listener and shows or hides the tip view; PageChromeClient forwards progress and
 * title. PageClient's error flag ties the start, error and finish callbacks of one load together.
 * Setters called before initView are kept in fields and applied there, while later calls reach the
 * kernel at once. initView registers the view with VBH5MessageHelper and onDestroy unregisters it.
 */
package com.tencent.qqlive.modules.vb.webview.output;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.tencent.qqlive.module.jsapi.api.BaseJsApi;
import com.tencent.qqlive.module.jsapi.webview.CustomWebView;
import com.tencent.qqlive.modules.vb.webview.output.clientcallback.IVBWebViewClientCallback;
import com.tencent.qqlive.modules.vb.webview.output.listenner.IVBHtml5LoadingListener;

/**
 * The web view module's page view: a CustomWebView in the kernel the subclass chooses, the pages'
 * js api, the page's loading told to its loading listener (as Messages) and SSL errors to its
 * client callback, and a tip view (from createTipView) over the page while it loads or when its
 * load fails, unless errors are ignored. "default" as user agent keeps the kernel's own.
 */
public class VBH5BaseView extends FrameLayout {
    private static final String DEFAULT_USER_AGENT = "default";

    /**
     * Null until initView. The anonymous manager created there works on the kernel view captured
     * at that moment.
     */
    protected IVBWebManagerFeature mWebViewManager;

    private CustomWebView mWebView;
    /**
     * Created on the first showTip from createTipView and kept as a child above the page. It stays
     * null for as long as createTipView returns null.
     */
    private View mTipView;
    /**
     * When true, a failed main-frame load hides the tip at finish instead of showing its error.
     * refresh clears it.
     */
    private boolean ignoreError;
    /**
     * Taken from the config. It decides whether onDestroy keeps the kernel view for another page
     * or destroys it.
     */
    private boolean mWebReuse;
    /**
     * Kept so that a value set before initView can be applied there, and so getUserAgent can
     * return it until then.
     */
    private String mUserAgent;
    private IVBHtml5LoadingListener mHtmlLoadingListener;
    private IVBWebViewClientCallback mWebViewClientCallback;
    private DownloadListener mDownloadListener;

    public VBH5BaseView(Context context) {
        super(context);
    }

    public VBH5BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VBH5BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initView(Context context, VBWebViewInitConfig config) {
        // The kernel is fixed here by the subclass's getDefaultWebViewCoreType. Passing true asks
        // CustomWebView for the SDK kernel.
        mWebView = new CustomWebView(context, getDefaultWebViewCoreType() == VBWebViewType.WEB_VIEW_X5_CORE);
        mWebView.setJsApi(config.getJsApi());
        // The environment is static and shared by every view, and a null one leaves the previous
        // one in place. So the last non-null config decides how all views decorate URLs.
        VBWebViewEnvWrapper.setEnv(config.getWebViewEnv());
        mWebReuse = config.isWebReuse();
        WebView core = mWebView.getCoreView();
        core.setVerticalScrollBarEnabled(config.isShowTrackThumb());
        core.setOverScrollMode(config.isNeedOverScroll() ? View.OVER_SCROLL_ALWAYS : View.OVER_SCROLL_NEVER);
        WebSettings settings = core.getSettings();
        settings.setCacheMode(config.isUseCache() ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        // A user agent set before initView is applied now. Null or "default" leaves the kernel's
        // own string.
        if (mUserAgent != null && !DEFAULT_USER_AGENT.equals(mUserAgent)) {
            settings.setUserAgentString(mUserAgent);
        }
        core.setWebViewClient(new PageClient());
        core.setWebChromeClient(new PageChromeClient());
        // A listener given before initView was only stored, so it is attached here.
        if (mDownloadListener != null) {
            core.setDownloadListener(mDownloadListener);
        }
        // Added first, so a tip view that showTip adds later lies above the page.
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mWebViewManager = new IVBWebManagerFeature() {
            @Override
            public void stopLoading() {
                core.stopLoading();
            }

            @Override
            public int getWebScrollY() {
                return core.getScrollY();
            }
        };
        // From here until onDestroy, VBH5MessageHelper.publishH5Message runs its script in this
        // page.
        VBH5MessageHelper.register(this);
    }

    /** The view shown over the page while it loads or after its load failed; none as given. */
    protected <T extends View & IVBWebTipView> T createTipView() {
        return null;
    }

    protected VBWebViewType getDefaultWebViewCoreType() {
        return VBWebViewType.WEB_VIEW_SYSTEM_CORE;
    }

    public CustomWebView getWebView() {
        return mWebView;
    }

    public WebSettings getWebViewSetting() {
        return mWebView == null ? null : mWebView.getCoreView().getSettings();
    }

    public String getUserAgent() {
        WebSettings settings = getWebViewSetting();
        // After initView this is the kernel's current string, which is the kernel's own when
        // "default" was set. Before initView it is the stored value.
        return settings != null ? settings.getUserAgentString() : mUserAgent;
    }

    public void setUserAgent(String userAgent) {
        mUserAgent = userAgent;
        WebSettings settings = getWebViewSetting();
        // After initView the value goes straight to the settings, except "default", which leaves
        // whatever string they already hold.
        if (settings != null && !DEFAULT_USER_AGENT.equals(userAgent)) {
            settings.setUserAgentString(userAgent);
        }
    }

    public IVBWebManagerFeature getWebViewManager() {
        return mWebViewManager;
    }

    public void injectExtraJsApi(BaseJsApi extraJsApi) {
        // Does nothing before initView or after a non-reused onDestroy, because mWebView is null
        // then.
        if (mWebView != null) {
            mWebView.addExtraJsApi(extraJsApi);
        }
    }

    public void setHtmlLoadingListener(IVBHtml5LoadingListener htmlLoadingListener) {
        mHtmlLoadingListener = htmlLoadingListener;
    }

    public void setWebViewClientCallback(IVBWebViewClientCallback webViewClientCallback) {
        mWebViewClientCallback = webViewClientCallback;
    }

    public void setDownloadListener(DownloadListener listener) {
        mDownloadListener = listener;
        if (mWebView != null) {
            mWebView.getCoreView().setDownloadListener(listener);
        }
    }

    public void setIgnoreError(boolean isIgnoreError) {
        ignoreError = isIgnoreError;
    }

    public String getUrl() {
        return mWebView == null ? null : mWebView.getCoreView().getUrl();
    }

    public void loadUrl(String url) {
        innerLoadUrl(url);
    }

    /** A valid URL is decorated with the app's environment and loaded; else about:blank. */
    protected void innerLoadUrl(String url) {
        if (!WebUtils.checkUrlValid(url)) {
            url = "about:blank";
        } else if (URLUtil.isNetworkUrl(url)) {
            url = VBWebViewEnvWrapper.decorateUrl(url);
        }
        WebUtils.loadUrl(mWebView, url);
    }

    /** Loads the page again (e.g. from the tip view's retry) and tells the loading listener. */
    public void refresh() {
        if (mWebView == null) {
            return;
        }
        // Cleared so that a failed reload shows the tip's error even if errors were ignored
        // before.
        ignoreError = false;
        if (mHtmlLoadingListener != null) {
            mHtmlLoadingListener.onPageRetry(Message.obtain(null, 0, getUrl()));
        }
        mWebView.getCoreView().reload();
    }

    public void onResume(boolean isVisible) {
        // An invisible view stays paused even when the host resumes.
        if (mWebView != null && isVisible) {
            mWebView.getCoreView().onResume();
        }
    }

    public void onPause() {
        if (mWebView != null) {
            mWebView.getCoreView().onPause();
        }
    }

    /** A reused web view only stops and blanks its page; else it is destroyed. */
    public void onDestroy() {
        // Unregistered in both branches, so a reused view also stops receiving app messages.
        VBH5MessageHelper.unregister(this);
        if (mWebView == null) {
            return;
        }
        WebView core = mWebView.getCoreView();
        core.stopLoading();
        if (mWebReuse) {
            // The kernel and mWebView are kept, so the same view can load another page.
            core.loadUrl("about:blank");
        } else {
            removeView(mWebView);
            core.destroy();
            // Nulled so that every null-guarded method becomes a no-op afterwards.
            mWebView = null;
        }
    }

    void evaluateScript(String script) {
        if (mWebView != null) {
            // Called by VBH5MessageHelper. The null callback discards the script's result.
            mWebView.getCoreView().evaluateJavascript(script, null);
        }
    }

    private void showTip(boolean error, int errorCode) {
        // createTipView is asked again on each call until it returns a view.
        if (mTipView == null) {
            View tip = createTipView();
            if (tip == null) {
                return;
            }
            mTipView = tip;
            addView(tip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mTipView.setVisibility(View.VISIBLE);
        if (error) {
            ((IVBWebTipView) mTipView).showError(errorCode);
        } else {
            ((IVBWebTipView) mTipView).showLoading();
        }
    }

    private void hideTip() {
        if (mTipView != null) {
            ((IVBWebTipView) mTipView).hideTip();
            mTipView.setVisibility(View.GONE);
        }
    }

    /**
     * One instance is made per initView. mError carries the state of the current main-frame load
     * from onPageStarted through onReceivedError to onPageFinished.
     */
    private class PageClient extends WebViewClient {
        private boolean mError;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A new load forgets the previous load's error, so its finish hides the tip unless
            // this load fails too.
            mError = false;
            showTip(false, 0);
            if (mHtmlLoadingListener != null) {
                mHtmlLoadingListener.onPageStarted(Message.obtain(null, 0, url));
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The tip stays up showing its error only when this load failed and errors are not
            // ignored. For example, a failed load with ignoreError true still hides the tip.
            if (!mError || ignoreError) {
                hideTip();
            }
            if (mHtmlLoadingListener != null) {
                mHtmlLoadingListener.onPageFinished(Message.obtain(null, 0, url), mError);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Subresource failures leave the page state untouched. A null request counts as the
            // main frame.
            if (request != null && !request.isForMainFrame()) {
                return;
            }
            mError = true;
            int code = error == null ? ERROR_UNKNOWN : error.getErrorCode();
            // The flag is set even when errors are ignored, so the listener's onPageFinished still
            // gets isError true.
            if (!ignoreError) {
                showTip(true, code);
            }
            if (mHtmlLoadingListener != null) {
                String url = request == null ? view.getUrl() : request.getUrl().toString();
                mHtmlLoadingListener.onReceiveError(Message.obtain(null, 0, code, 0, url));
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
            // Only main-frame responses are reported, and status 0 means there was no response
            // object. This sets no error flag and shows no tip, so the page counts as loaded at
            // finish.
            if (mHtmlLoadingListener != null && request != null && request.isForMainFrame()) {
                int status = response == null ? 0 : response.getStatusCode();
                mHtmlLoadingListener.onReceivedHttpError(Message.obtain(null, 0, status, 0, request.getUrl().toString()));
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            boolean taken = false;
            if (mWebViewClientCallback != null) {
                // The SDK kernel's view gets the SDK's handler and error types; any other view
                // gets the platform's.
                taken = view instanceof com.tencent.smtt.sdk.WebView
                        ? mWebViewClientCallback.onReceivedSslError((com.tencent.smtt.sdk.WebView) view,
                                new com.tencent.smtt.export.external.interfaces.SslErrorHandler(),
                                error == null ? null : new com.tencent.smtt.export.external.interfaces.SslError(error))
                        : mWebViewClientCallback.onReceivedSslError(view, handler, error);
            }
            // If there is no callback, or the callback returns false, the load is cancelled.
            if (!taken) {
                handler.cancel();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning false lets the kernel load the link itself, so without a listener every
            // link is left to the kernel.
            if (mHtmlLoadingListener == null || request == null) {
                return false;
            }
            String url = request.getUrl().toString();
            // A callback that declines to interrupt keeps the kernel's own loading. With no
            // callback, the listener always decides.
            if (mWebViewClientCallback != null && !mWebViewClientCallback.shouldInterruptDefaultOverrideUrlLoading(url)) {
                return false;
            }
            Message msg = Message.obtain(null, 0, url);
            return URLUtil.isNetworkUrl(url) ? mHtmlLoadingListener.onOverrideWebUrl(msg)
                    : mHtmlLoadingListener.onStartSpecialWebUrl(msg);
        }
    }

    private class PageChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (mHtmlLoadingListener != null) {
                // arg1 carries the progress value and obj is empty.
                mHtmlLoadingListener.onPageLoadProgress(Message.obtain(null, 0, newProgress, 0));
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (mHtmlLoadingListener != null) {
                mHtmlLoadingListener.onReceiveTitle(Message.obtain(null, 0, title));
            }
        }
    }
}
