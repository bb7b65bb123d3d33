/*
 * Hosts a web page in a stack of views: a frame holding a second frame that holds the web view, a
 * centred progress spinner above it, and a full-size error panel with a retry label on top. The
 * constructor installs the bridge from getJsApiImpl and this view's own page and chrome clients.
 * Those clients turn web view callbacks into IH5LifeCycleListener and H5CommonEvent calls. The
 * pageError flag links the parts: showErrorState sets it, and loadUrl and reload clear it. While
 * it is set, the spinner stays hidden on page start and the finish callbacks are skipped.
 * currentUrl is set by loadUrl and by followed http(s) links, and it is what retry loads again.
 */
package com.tencent.submarine.business.webview.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import com.tencent.qqlive.module.jsapi.api.BaseJsApi;
import com.tencent.qqlive.module.jsapi.webview.CustomMttWebView;
import com.tencent.submarine.basic.webview.webclient.H5UploadHandler;
import com.tencent.submarine.basic.webview.webclient.callback.WebViewClientPageResult;
import com.tencent.submarine.business.report.VideoReportUtils;
import com.tencent.submarine.business.webview.WebviewHelper;
import com.tencent.submarine.business.webview.transparent.H5CommonEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * A web page view: the web view with the app's bridge, a loading view and an error view with a
 * retry. Page events go to the IH5LifeCycleListener as Messages (obj: url or title, arg1:
 * progress) and to the bound H5CommonEvent.
 */
public class H5BaseView extends RelativeLayout {
    /**
     * The starting value of loadingStyle, before configLoadingStyle runs.
     */
    public static final int LOADING_STYLE_DEFAULT = 1;
    /**
     * Error code passed on when the web view reports a main-page error without an error object.
     */
    public static final int ERROR_CODE_LOAD_FAILED = -1;

    /**
     * Page events of the view.
     */
    public interface IH5LifeCycleListener {
        /**
         * msg.obj is currentUrl and arg1 is 0. Sent only when the hosting activity did not take
         * the retry itself.
         */
        void onPageRetry(Message msg);

        /**
         * Carries the web view's error code and description, and the failed URL: the request's
         * URL, or currentUrl when the request is null.
         */
        void onReceiveError(WebViewClientPageResult result);

        /**
         * msg.obj is the page title and arg1 is 0.
         */
        void onReceiveTitle(Message msg);

        /**
         * msg.obj is the web view's URL at that moment, and arg1 is the progress the chrome client
         * reports, from 0 to 100.
         */
        void onPageLoadProgress(Message msg);

        /**
         * msg.obj is the started URL. It is sent even while the error state holds.
         */
        void onPageStarted(Message msg);

        /**
         * Error code 0 and an empty message. Not sent while pageError is set.
         */
        void onPageFinished(WebViewClientPageResult result);

        void onOverrideUrl(Message msg);

        /**
         * msg.obj is a link whose scheme is not http or https; the web view does not load such a
         * link.
         */
        void onStartSchema(Message msg);
    }

    /**
     * Asked when the user taps retry; true means the host reloads by itself.
     */
    public interface OnH5RetryClickListener {
        /**
         * Checked on the hosting Activity found by getActivity, not on a registered listener.
         * Returning false lets the view call onPageRetry and reload currentUrl.
         */
        boolean onH5RetryClick();
    }

    protected CustomMttWebView webView;
    protected int loadingStyle = LOADING_STYLE_DEFAULT;
    private FrameLayout webViewContainer;
    private FrameLayout customWebView;
    private View loadingView;
    private LinearLayout errorView;
    private TextView errorTextView;
    private IH5LifeCycleListener lifeCycleListener;
    private H5CommonEvent h5CommonEvent;
    private H5UploadHandler uploadHandler;
    /**
     * Only consulted in onBackPressed, and only while it is enabled.
     */
    private OnBackPressedCallback backPressedHook;
    private OnTouchListener webViewTouchListener;
    /**
     * When true, showErrorState hides this whole view instead of showing the error panel.
     */
    private boolean hideWhenError;
    private boolean titleBarHidden;
    /**
     * Set by showErrorState and cleared by loadUrl and reload. While set, it keeps the spinner
     * hidden on page start and suppresses both finish callbacks.
     */
    private boolean pageError;
    /**
     * The last URL given to loadUrl or followed as an http(s) link. Retry and errors with a null
     * request use it.
     */
    private String currentUrl;

    public H5BaseView(Context context) {
        this(context, null);
    }

    public H5BaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public H5BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs before initViews so a subclass's choice is in place when the views are built.
        // Because it is called from the super constructor, an override runs before the subclass's
        // own field initializers.
        configLoadingStyle();
        initViews(context);
    }

    private void initViews(Context context) {
        webViewContainer = new FrameLayout(context);
        addView(webViewContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        customWebView = new FrameLayout(context);
        webViewContainer.addView(customWebView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView = new CustomMttWebView(context);
        customWebView.addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Called during construction, so an override sees its subclass only partly initialised. A
        // null result leaves the web view without a bridge.
        BaseJsApi jsApi = getJsApiImpl();
        if (jsApi instanceof BusinessCommonJSApi) {
            ((BusinessCommonJSApi) jsApi).setPageReadyListener(() -> {
                if (h5CommonEvent != null) {
                    h5CommonEvent.onPageReady();
                }
            });
        }
        webView.setJsApi(jsApi);
        webView.setWebViewClient(new H5WebViewClient());
        webView.setWebChromeClient(new H5WebChromeClient());

        ProgressBar progressBar = new ProgressBar(context);
        LayoutParams loadingParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loadingParams.addRule(CENTER_IN_PARENT);
        loadingView = progressBar;
        loadingView.setVisibility(GONE);
        // Added after the web view container, so the spinner draws above the page. The error
        // panel, added last, covers both.
        addView(loadingView, loadingParams);

        errorView = new LinearLayout(context);
        errorView.setOrientation(LinearLayout.VERTICAL);
        errorView.setGravity(Gravity.CENTER);
        errorView.setBackgroundColor(Color.WHITE);
        errorTextView = new TextView(context);
        errorTextView.setTextColor(Color.DKGRAY);
        errorTextView.setGravity(Gravity.CENTER);
        errorView.addView(errorTextView);
        TextView retryView = new TextView(context);
        retryView.setText("\u91cd\u8bd5");
        retryView.setTextColor(Color.parseColor("#E63D2E"));
        retryView.setPadding(0, 24, 0, 0);
        retryView.setOnClickListener(v -> retry());
        errorView.addView(retryView);
        errorView.setVisibility(GONE);
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The bridge methods of this view's pages; subclasses give their own.
     */
    protected BaseJsApi getJsApiImpl() {
        Activity activity = getActivity();
        // Null when no Activity can be found, since the bridge is built on one.
        return activity == null ? null : new BusinessCommonJSApi(activity);
    }

    /**
     * Subclasses pick their loading style here; it runs before the views are built.
     */
    public void configLoadingStyle() {
    }

    public Activity getActivity() {
        Context context = getContext();
        // Unwraps ContextWrapper layers until an Activity appears. A context that is not a
        // wrapper, or a chain that ends without an Activity, yields null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public View getInnerWebview() {
        return webView;
    }

    public FrameLayout getCustomWebView() {
        return customWebView;
    }

    public ViewGroup getWebViewContainer() {
        return webViewContainer;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public void loadUrl(String url) {
        // Ignored after release or for an empty URL, which leaves currentUrl and the error state
        // as they were.
        if (webView == null || TextUtils.isEmpty(url)) {
            return;
        }
        currentUrl = url;
        // Cleared before loading, so onPageStarted shows the spinner again and onPageFinished
        // reports the new page.
        pageError = false;
        errorView.setVisibility(GONE);
        webView.loadUrl(url);
    }

    public void reload() {
        if (webView == null) {
            return;
        }
        pageError = false;
        errorView.setVisibility(GONE);
        webView.reload();
    }

    public void back() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        }
    }

    public void forward() {
        if (webView != null && webView.canGoForward()) {
            webView.goForward();
        }
    }

    public boolean isFirstPage() {
        // After release, both isFirstPage and isLastPage report true.
        return webView == null || !webView.canGoBack();
    }

    public boolean isLastPage() {
        return webView == null || !webView.canGoForward();
    }

    /** Whether a back press reaches the page (H5BaseActivity then closes on the first page, else steps back). */
    public boolean couldBackPressed() {
        // False only after release has dropped the web view.
        return webView != null;
    }

    /**
     * Tells the page's hook of a back press; the host steps back in the history or closes. True when
     * the hook took it.
     */
    public boolean onBackPressed() {
        // A hook that is set but disabled is passed over, so the caller handles the press.
        if (backPressedHook != null && backPressedHook.isEnabled()) {
            backPressedHook.handleOnBackPressed();
            return true;
        }
        return false;
    }

    public void setOnBackPressedHook(OnBackPressedCallback hook) {
        backPressedHook = hook;
    }

    public void resume(boolean fromActivity) {
        if (webView != null) {
            webView.onResume();
        }
    }

    public void pause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    /**
     * Lets a page put its own clients on the web view in place of this view's.
     */
    protected void setMttWebChromeClient(WebChromeClient client) {
        // Replaces H5WebChromeClient, so this view's title, progress and file-chooser handling
        // stop unless the new client provides them.
        webView.setWebChromeClient(client);
    }

    protected void setMttWebViewClient(WebViewClient client) {
        // Replacing H5WebViewClient drops this view's spinner handling, error panel, listener
        // calls and link routing.
        webView.setWebViewClient(client);
    }

    /**
     * Stops the page and frees the web view.
     */
    public void release() {
        if (webView == null) {
            return;
        }
        // Loading stops and the bridge is detached before destroy. The field is then nulled, so
        // the guarded methods become no-ops and a second call returns at once.
        webView.stopLoading();
        webView.setJsApi(null);
        customWebView.removeView(webView);
        webView.destroy();
        webView = null;
    }

    public void destroy() {
        release();
        // After release, the view also removes itself from its parent when that parent is a
        // ViewGroup.
        ViewGroup parent = getParent() instanceof ViewGroup ? (ViewGroup) getParent() : null;
        if (parent != null) {
            parent.removeView(this);
        }
    }

    public void setDownloadListener(DownloadListener listener) {
        if (webView != null) {
            webView.setDownloadListener(listener);
        }
    }

    public void setUploadHandler(H5UploadHandler handler) {
        uploadHandler = handler;
    }

    public void setH5LifeCycleListener(IH5LifeCycleListener listener) {
        lifeCycleListener = listener;
    }

    public void bindH5CommonEvent(H5CommonEvent event) {
        h5CommonEvent = event;
    }

    public void setHideWhenErrorStatus(boolean hide) {
        hideWhenError = hide;
    }

    public void setTitleBarHiddenStatus(boolean hidden) {
        titleBarHidden = hidden;
    }

    public boolean isTitleBarHidden() {
        return titleBarHidden;
    }

    public void setWebViewOnTouchListener(OnTouchListener listener) {
        webViewTouchListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Recorded on each down press so WebviewHelper.getTouchPoint can tell where the web
            // view was last pressed. The x and y values are in this view's coordinates and are
            // truncated to int.
            WebviewHelper.recordTouchPoint(webView, ev.getX(), ev.getY());
        }
        if (webViewTouchListener != null && webView != null) {
            // The listener sees every event passing through, and its return value is ignored. The
            // default intercept still decides whether the web view receives the event.
            webViewTouchListener.onTouch(webView, ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Shows the error view with a message; a view that hides on errors hides instead.
     */
    public void showErrorState(String message) {
        pageError = true;
        // The spinner is hidden even when the view hides itself. pageError stays set until the
        // next loadUrl or reload.
        loadingView.setVisibility(GONE);
        if (hideWhenError) {
            setVisibility(GONE);
            return;
        }
        errorTextView.setText(message);
        errorView.setVisibility(VISIBLE);
    }

    public boolean isErrorShowing() {
        // False while hideWhenError has hidden the whole view instead.
        return errorView.getVisibility() == VISIBLE;
    }

    private void retry() {
        // The panel is hidden first. If the Activity implements OnH5RetryClickListener and returns
        // true, it owns the reload, and neither the listener nor loadUrl runs.
        errorView.setVisibility(GONE);
        Activity activity = getActivity();
        if (activity instanceof OnH5RetryClickListener && ((OnH5RetryClickListener) activity).onH5RetryClick()) {
            return;
        }
        if (lifeCycleListener != null) {
            lifeCycleListener.onPageRetry(message(currentUrl, 0));
        }
        if (!TextUtils.isEmpty(currentUrl)) {
            // loadUrl clears pageError, so the next page start shows the spinner again.
            loadUrl(currentUrl);
        }
    }

    /**
     * Reports that a page was opened in the view.
     */
    public void reportPageCreate(String url) {
        Map<String, Object> params = new HashMap<>();
        // A null URL is reported as an empty string, while H5PageReportHandler receives it
        // unchanged.
        params.put("url", url == null ? "" : url);
        params.put("pgid", new H5PageReportHandler(url).getPageId());
        VideoReportUtils.reportEvent("h5_page_create", this, params);
    }

    private static Message message(Object obj, int arg1) {
        // Taken from the shared Message pool and handed to the listener; this view does not
        // recycle it.
        Message msg = Message.obtain();
        msg.obj = obj;
        msg.arg1 = arg1;
        return msg;
    }

    private WebViewClientPageResult pageResult(int errorCode, String errorMessage, String url) {
        WebViewClientPageResult result = new WebViewClientPageResult();
        result.setErrorCode(errorCode);
        result.setErrorMessage(errorMessage);
        result.setRequestUrl(url);
        // Local package and web view type are always 0 for results built here.
        result.setUseLocalPackage(0);
        result.setWebViewType(0);
        return result;
    }

    private class H5WebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Keeps the spinner hidden while the error state holds.
            if (!pageError) {
                loadingView.setVisibility(VISIBLE);
            }
            if (lifeCycleListener != null) {
                lifeCycleListener.onPageStarted(message(url, 0));
            }
            if (h5CommonEvent != null) {
                h5CommonEvent.onPageStart();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The spinner is hidden on every finish, but a load that errored reports neither
            // finish callback.
            loadingView.setVisibility(GONE);
            if (pageError) {
                return;
            }
            if (lifeCycleListener != null) {
                lifeCycleListener.onPageFinished(pageResult(0, "", url));
            }
            if (h5CommonEvent != null) {
                h5CommonEvent.onPageFinish();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Errors of subresources such as images or frames are ignored, so only the main page
            // shows the error panel. A null request is treated as the main page.
            if (request != null && !request.isForMainFrame()) {
                return;
            }
            String url = request == null ? currentUrl : request.getUrl().toString();
            // For example, a null error becomes code -1 with an empty description.
            int code = error == null ? ERROR_CODE_LOAD_FAILED : error.getErrorCode();
            String description = error == null || error.getDescription() == null ? "" : error.getDescription().toString();
            onPageError(code, description, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // A null request gives a null URL, which overrideUrl lets the web view load.
            return overrideUrl(request == null ? null : request.getUrl().toString());
        }
    }

    void onPageError(int code, String description, String url) {
        // Shows a fixed message, then tells the listener and the bound event.
        showErrorState("\u9875\u9762\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
        if (lifeCycleListener != null) {
            lifeCycleListener.onReceiveError(pageResult(code, description, url));
        }
        if (h5CommonEvent != null) {
            h5CommonEvent.onPageError();
        }
    }

    /**
     * http(s) links stay in the view; other schemes go to the listener to open outside.
     */
    boolean overrideUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // For "tel:123" the scheme is tel, so the link goes to onStartSchema and true stops the
        // web view from loading it. A URL without a scheme also goes there, and "HTTPS" matches
        // regardless of case. True is returned even when no listener is set.
        String scheme = Uri.parse(url).getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            // Remembered so a later retry reloads the page the user navigated to rather than the
            // first one.
            currentUrl = url;
            return false;
        }
        if (lifeCycleListener != null) {
            lifeCycleListener.onStartSchema(message(url, 0));
        }
        return true;
    }

    private class H5WebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (lifeCycleListener != null) {
                lifeCycleListener.onReceiveTitle(message(title, 0));
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (lifeCycleListener != null) {
                // view.getUrl() is read on each progress tick, so obj is the web view's current
                // URL rather than the URL first loaded.
                lifeCycleListener.onPageLoadProgress(message(view.getUrl(), newProgress));
            }
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // Without an upload handler, false tells the web view that this callback will not be
            // used.
            if (uploadHandler == null) {
                return false;
            }
            return uploadHandler.openFileChooser(filePathCallback, fileChooserParams);
        }
    }
}
