// Stand-in for the canvas-ad renderer of the old ad SDK (its native "canvas" page engine is not in
// the tree and no registry serves it): shows the canvas page address in a system WebView with a
// close button. Other http(s) pages that the canvas opens go to the listener as ordinary landing
// pages; the page's showing and closing are reported as mind pings through the listener.
package com.tencent.ads.canvasad;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.adcore.utility.AdLog;
import com.tencent.adcore.utility.FileUtils;

public class AdCanvasPresenter {
    private static final String TAG = "AdCanvasPresenter";
    public static final String ACTION_SHOW = "show";
    public static final String ACTION_CLOSE = "close";

    public interface Listener {
        void onMindPing(String actionId);

        boolean onJumpNormalLandingPage(String url);

        void onClose();

        void onShare(String title, String summary, String imgUrl, String baseUrl);
    }

    private final Activity activity;
    private String adtype;
    private String oid;
    private String soid;
    private String reqid;
    private String canvasUrl;
    private boolean vertical;
    private boolean videoDefaultMute;
    private boolean preload;
    private Listener listener;
    private WebView webView;

    public AdCanvasPresenter(Activity activity) {
        this.activity = activity;
    }

    public void setAdtype(String adtype) {
        this.adtype = adtype;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public void setSoid(String soid) {
        this.soid = soid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public void setCanvasUrl(String canvasUrl) {
        this.canvasUrl = canvasUrl;
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    public void setVideoDefaultMute(boolean mute) {
        this.videoDefaultMute = mute;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void onCreate(Bundle savedInstanceState) {
        AdLog.i(TAG, "onCreate, oid: " + oid + ", adtype: " + adtype + ", url: " + canvasUrl + ", mute: "
                + videoDefaultMute + ", preload: " + preload);
        if (!FileUtils.isValid(canvasUrl)) {
            if (listener != null) {
                listener.onClose();
            }
            return;
        }
        activity.setRequestedOrientation(vertical ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        FrameLayout root = new FrameLayout(activity);
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                return !url.equals(canvasUrl) && listener != null && listener.onJumpNormalLandingPage(url);
            }
        });
        root.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(activity);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(0x99000000);
        close.setPadding(24, 12, 24, 12);
        close.setOnClickListener(v -> {
            if (listener != null) {
                listener.onMindPing(ACTION_CLOSE);
                listener.onClose();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        activity.setContentView(root);
        webView.loadUrl(canvasUrl);
        if (listener != null) {
            listener.onMindPing(ACTION_SHOW);
        }
    }

    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putString("canvasUrl", canvasUrl);
    }
}
