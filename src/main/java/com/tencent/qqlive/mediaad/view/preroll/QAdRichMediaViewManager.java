/*
 * Builds one web view per create call, fills the container with it, loads the page URL and reports
 * the outcome to the listener; releaseRichMedia later detaches and destroys the web view created
 * last. The two calls share only mWebView, so a release must follow a create on the same manager
 * instance.
 */
package com.tencent.qqlive.mediaad.view.preroll;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.tencent.qqlive.qadutils.QAdLog;

/**
 * The rich-media (H5) part of an in-video ad: its page, in a web view filling the container given.
 * Creating tells the listener whether the page could be made; release removes it.
 */
public class QAdRichMediaViewManager {
    private static final String TAG = "QAdRichMediaViewManager";

    public interface OnRichMediaAdEventListener {
        void onMraidViewClick(String url, int clickType);

        void onCreateMraidViewSuccess();

        void onCreateMraidViewFailed();

        void setLoadingViewVisible(boolean isVisible);

        void onCustomCommand(String key, Object object);

        void onInsideViewVisibilityChange(int position, int visibility);

        String getAnchorInfoJson();

        float getVideoPlayedProgress();

        int getPlayedPosition();

        void seekVideo(int position);
    }

    /**
     * The web view created last, kept so releaseRichMedia can find it; null before any successful
     * create and after a release.
     */
    private WebView mWebView;

    public void createRichMediaAd(Context context, String richMediaUrl, String requestId, String definition,
            int position, boolean isVertical, FrameLayout container, Object extra,
            OnRichMediaAdEventListener listener) {
        // Without a context, a container or a page URL nothing is built, the listener hears of the
        // failure and mWebView keeps its old value.
        if (context == null || container == null || TextUtils.isEmpty(richMediaUrl)) {
            QAdLog.i(TAG, "createRichMediaAd: no page for request " + requestId);
            if (listener != null) {
                listener.onCreateMraidViewFailed();
            }
            return;
        }
        mWebView = new WebView(context);
        container.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.loadUrl(richMediaUrl);
        if (listener != null) {
            listener.onCreateMraidViewSuccess();
        }
    }

    public void releaseRichMedia() {
        // Taking the reference and clearing the field first means a second release finds null and
        // does nothing.
        WebView webView = mWebView;
        mWebView = null;
        if (webView != null) {
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
        }
    }
}
