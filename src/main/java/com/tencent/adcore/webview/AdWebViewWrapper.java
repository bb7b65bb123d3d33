/*
 * Defines the abstract browser surface that the ad code drives (loading, JavaScript bridging,
 * navigation, settings and lifecycle), plus a factory that picks a concrete implementation by
 * reflection. createWebView chooses an X5 or a system path from the caller's choice or from the
 * global config, and loads the matching class by name. If that load fails it falls back to the
 * system class, then builds the object through a (Context, boolean) constructor. A static flag
 * records the latest factory outcome, and each instance keeps its own copy.
 */
package com.tencent.adcore.webview;

import android.content.Context;
import android.view.View;

import com.tencent.adcore.config.AdConfig;
import com.tencent.adcore.utility.AdLog;

import java.lang.reflect.Constructor;

public abstract class AdWebViewWrapper {
    public enum AdPluginState {
        ON,
        ON_DEMAND,
        OFF
    }

    public interface PageMetricsCallback {
        void onLayoutChanged(
                int left,
                int top,
                int right,
                int bottom,
                int oldLeft,
                int oldTop,
                int oldRight,
                int oldBottom,
                boolean isReady
        );
    }

    public interface ReportCallback {
        void onReport(
                String url,
                String urlTag,
                String traceId,
                String tbsInfo,
                long timestamp
        );
    }

    /**
     * Shared by all calls to createWebView and overwritten by each one, so it reflects only the
     * most recent attempt; instances rely on x5InUse instead.
     */
    private static boolean isX5WebViewInUse = false;

    /**
     * Copied from the static flag when the instance is created, so later factory calls do not
     * change what this instance reports.
     */
    private boolean x5InUse = false;

    public abstract void addJavascriptInterface(Object param);
    public abstract void loadUrl(String url);
    public abstract void loadAdData(String adData, String mimeType, String enc, String origUrl, String url);
    public abstract void setScrollEnabled(boolean isEnabled);
    public abstract boolean isLoaded();
    public abstract void pause();
    public abstract void removeJavascriptInterface(Object param);
    public abstract void evaluateJavascript(String script);
    public abstract void setZoomEnabled(boolean isEnabled);
    public abstract String getUrl();
    public abstract void setUserAgent(String userAgent);
    public abstract void setCacheEnabled(boolean isEnabled);
    public abstract String getTitle();
    public abstract void setJavaScriptEnabled(boolean isEnabled);
    public abstract void reload();
    public abstract void setDomStorageEnabled(boolean isEnabled);
    public abstract void destroy();
    public abstract void setImagesEnabled(boolean isEnabled);
    public abstract void stop();
    public abstract void setMultipleWindowsEnabled(boolean isEnabled);
    public abstract void clearHistory();
    public abstract boolean canGoBack();
    public abstract String getOriginalUrl();
    public abstract void goBack();
    public abstract void goForward();

    public abstract void setPluginState(AdPluginState adPluginState);

    public abstract void setReportListener(ReportCallback reportCallback);
    public abstract void setStateListener(PageMetricsCallback pageMetricsCallback);

    public abstract View getView();

    /**
     * Passes 0 for automatic selection, so the global AdConfig decides between X5 and system.
     */
    public static AdWebViewWrapper createWebView(Context context, boolean isTransparent) {
        return createWebView(context, isTransparent, 0);
    }

    /**
     * @param context       上下文
     * @param priorChoice   选择优先使用的WebView: 1 - X5, 2 - System, 0 - 自动, 默认自动(0)
     * @return 返回创建的 AdWebViewWrapper 对象
     */
    public static AdWebViewWrapper createWebView(Context context, boolean isTransparent, int priorChoice) {
        AdWebViewWrapper adWebViewWrapper = null;

        // Example: priorChoice 2 forces the system path, 1 forces X5, and any other value,
        // including 0 or an unknown 3, defers to AdConfig.isConfigX5().
        boolean isConfigX5;
        if (priorChoice == 2) {
            isConfigX5 = false;
        } else if (priorChoice == 1) {
            isConfigX5 = true;
        } else {
            isConfigX5 = AdConfig.getInstance().isConfigX5();
        }
        AdLog.d("AdWebViewWrapper", "create, isConfigX5: " + isConfigX5 + ", priorChoice: " + priorChoice);
        Class<?> clazz = null;
        if (isConfigX5) {
            try {
                clazz = Class.forName("com.tencent.b.b.g");
                isX5WebViewInUse = true;
            } catch (Throwable t) {
                AdLog.d("AdWebViewWrapper", "create forName x5 error.", t);
            }
        } else {
            try {
                clazz = Class.forName("com.tencent.b.a.b.a");
                isX5WebViewInUse = false;
            } catch (Throwable t) {
                AdLog.d("AdWebViewWrapper", "create forName sys error.", t);
            }
        }

        // Fallback that runs when the chosen lookup produced no class: after an X5 failure it
        // tries the system class, and after a system failure it retries that same class once more.
        if (clazz == null) {
            try {
                clazz = Class.forName("com.tencent.b.a.b.a");
                isX5WebViewInUse = false;
            } catch (Throwable t) {
                AdLog.d("AdWebViewWrapper", "create forName sys error.", t);
            }
        }

        if (clazz != null) {
            try {
                // The implementation must expose a public (Context, boolean) constructor, because
                // getConstructor only finds public ones; any reflection or construction failure is
                // logged and leaves the result null.
                Constructor<?> constructor = clazz.getConstructor(Context.class, boolean.class);
                Object adWebViewObject = constructor.newInstance(context, isTransparent);
                // An object of any other type is discarded, so the method returns null and the
                // flag is reset to the system path.
                if (adWebViewObject instanceof AdWebViewWrapper) {
                    adWebViewWrapper = (AdWebViewWrapper) adWebViewObject;
                    adWebViewWrapper.x5InUse = isX5WebViewInUse;
                } else {
                    isX5WebViewInUse = false;
                }
            } catch (Throwable t) {
                AdLog.d("AdWebViewWrapper", "create constructor error.", t);
            }
        } else {
            AdLog.e("AdWebViewWrapper", "create webview error, classType == null.");
        }

        AdLog.e(isX5WebViewInUse ? "x5 webview" : " system webview");

        AdLog.d("AdWebViewWrapper", "create, adWebViewWrapper: " + adWebViewWrapper + ", isX5WebViewInUse: " + isX5WebViewInUse);

        // Callers must handle null, which comes back when no class loads, construction throws, or
        // the type check fails.
        return adWebViewWrapper;
    }

    public boolean isX5WebViewInUse() {
        return x5InUse;
    }
}
