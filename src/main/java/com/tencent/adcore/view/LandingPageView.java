/*
 * Builds a white RelativeLayout with a title bar on top and a web view below it, and wires the web
 * view's events to the bar. A page start shows the loading view, a received title sets the title
 * text, and a finished load hides loading, toggles the back button and refreshes the right button.
 * addTitleBar runs inside this constructor, before the web view exists and before the subclass's
 * own field initializers have run. After destroy, the loading, refresh, resume and pause calls do
 * nothing.
 */
package com.tencent.adcore.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.adcore.data.AdShareInfo;
import com.tencent.adcore.utility.AdLog;
import com.tencent.adcore.webview.AdWebViewWrapper;
import com.tencent.tads.view.LandingHandler;

/**
 * The ad landing page: a title bar (given by the subclass in addTitleBar) over a web page. The
 * title follows the page's title, the back button shows once the page has history, and the right
 * button is offered when a page has loaded.
 */
public abstract class LandingPageView extends RelativeLayout {
    private static final String TAG = "LandingPageView";
    /**
     * The web view is laid out below the view with this id, so the bar created in addTitleBar
     * needs this id or the web view starts at the top.
     */
    private static final int TITLE_BAR_ID = 99;

    /**
     * onException is called when loadUrl throws, with the order id given to setOid.
     */
    public interface ReportListener {
        void onException(Throwable e, String oid);

        void onMindPing(String oid, String type);
    }

    public interface PageListener {
        void onClose();
    }

    protected final Context context;
    protected final AdCustomView adCustomView;
    protected final boolean isFromSplash;
    protected final boolean isAllowFling;
    protected final LandingHandler shareHandler;
    protected AdWebViewWrapper webView;
    protected TextView titleView;
    protected View backButton;
    protected View rightImgButton;
    protected View titleBarLoadingView;
    /**
     * While this view is shown, new page titles are stored in pageTitle but not put on the title
     * view.
     */
    protected View overlayView;
    protected PageListener pageListener;
    protected boolean finishActivityOnExit;
    protected AdShareInfo shareInfo;
    /**
     * The last non-empty title the page reported. Empty titles never clear it.
     */
    protected String pageTitle;
    protected String oid;
    private ReportListener reportListener;
    private boolean inPlayer;

    public LandingPageView(Context context, AdCustomView adCustomView, boolean isFromSplash, boolean isAllowFling,
                           LandingHandler landingHandler) {
        super(context);
        this.context = context;
        this.adCustomView = adCustomView;
        this.isFromSplash = isFromSplash;
        this.isAllowFling = isAllowFling;
        this.shareHandler = landingHandler;
        setBackgroundColor(Color.WHITE);
        // The bar is added before the web view, so the BELOW rule refers to a view that is already
        // there.
        addTitleBar();
        addWebView();
    }

    protected abstract void addTitleBar();

    public abstract void updateRightImgButton(boolean canShare, View rightImgBtn, boolean animExpand);

    private void addWebView() {
        // If createWebView returns null, webView stays null. If it returns a wrapper without a
        // view, nothing is added to the layout.
        webView = AdWebViewWrapper.createWebView(context, false);
        if (webView == null || webView.getView() == null) {
            AdLog.e(TAG, "addWebView, no web view");
            return;
        }
        webView.setJavaScriptEnabled(true);
        webView.setDomStorageEnabled(true);
        View view = webView.getView();
        // Loading, title and button updates are hooked up only for a system WebView. Any other
        // view gets none of them from here.
        if (view instanceof WebView) {
            ((WebView) view).setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView v, String url, Bitmap favicon) {
                    setLoading(true);
                }

                @Override
                public void onPageFinished(WebView v, String url) {
                    onPageLoaded();
                }
            });
            ((WebView) view).setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView v, String title) {
                    setPageTitle(title);
                }
            });
        }
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.BELOW, TITLE_BAR_ID);
        addView(view, lp);
    }

    private void setLoading(boolean loading) {
        if (titleBarLoadingView != null) {
            titleBarLoadingView.setVisibility(loading ? VISIBLE : GONE);
        }
    }

    private void setPageTitle(String title) {
        // Empty titles are ignored, so a page without a title keeps the previous one.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        pageTitle = title;
        // isShown is true only when the overlay and all its ancestors are visible and attached to
        // a window.
        if (titleView != null && (overlayView == null || !overlayView.isShown())) {
            titleView.setText(title);
        }
    }

    /** After a page has loaded: title, back button, and the share/refresh button. */
    protected void onPageLoaded() {
        setLoading(false);
        if (webView == null) {
            return;
        }
        setPageTitle(webView.getTitle());
        if (backButton != null) {
            // Back shows only when the web view has history, for example after following one link
            // from the first page.
            backButton.setVisibility(webView.canGoBack() ? VISIBLE : GONE);
        }
        // canShare depends only on whether a share handler was given, not on which page loaded.
        updateRightImgButton(shareHandler != null, rightImgButton, true);
    }

    public void setReportListener(ReportListener listener) {
        reportListener = listener;
    }

    public void setPageListener(PageListener listener) {
        pageListener = listener;
    }

    public void setFinishActivityOnExit(boolean finish) {
        finishActivityOnExit = finish;
    }

    public void setInPlayer(boolean inPlayer) {
        this.inPlayer = inPlayer;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public void loadUrl(String url) {
        // Logged before the checks, so an empty URL or a missing web view still leaves a log line.
        AdLog.i(TAG, "loadUrl, " + url + ", fromSplash: " + isFromSplash + ", inPlayer: " + inPlayer);
        if (webView == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            webView.loadUrl(url);
        } catch (Throwable t) {
            if (reportListener != null) {
                reportListener.onException(t, oid);
            }
        }
    }

    public void refresh() {
        if (webView != null) {
            webView.reload();
        }
    }

    public void onResume() {
        View view = webView == null ? null : webView.getView();
        if (view instanceof WebView) {
            ((WebView) view).onResume();
        }
    }

    public void onPause() {
        if (webView != null) {
            webView.pause();
        }
    }

    /** Takes the page out of its parent and frees the web view. */
    public void closeLandingView() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            // Removed from its parent before destroy, so the web view is detached by the time it
            // is freed.
            parent.removeView(this);
        }
        destroy();
    }

    public void destroy() {
        if (webView != null) {
            // Stops loading before destroying, and the field is nulled so that a second destroy
            // does nothing.
            webView.stop();
            webView.destroy();
            webView = null;
        }
    }
}
