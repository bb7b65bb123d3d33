package com.tencent.submarine.business.webview;

import android.graphics.Point;
import android.view.View;
import android.webkit.WebView;

import java.util.WeakHashMap;

/**
 * Reads what was hit in a web view (kind and extra, e.g. an image URL) and where it was last
 * touched.
 */
public class WebviewHelper {
    private static final WeakHashMap<View, Point> sTouchPoints = new WeakHashMap<>();

    public static int getHitTestResultType(View view) {
        if (view instanceof WebView) {
            WebView.HitTestResult result = ((WebView) view).getHitTestResult();
            return result == null ? WebView.HitTestResult.UNKNOWN_TYPE : result.getType();
        }
        return WebView.HitTestResult.UNKNOWN_TYPE;
    }

    public static String getHitTestResultExtra(View view) {
        if (view instanceof WebView) {
            WebView.HitTestResult result = ((WebView) view).getHitTestResult();
            return result == null ? null : result.getExtra();
        }
        return null;
    }

    /**
     * Remembers where the view was last touched, for getTouchPoint.
     */
    public static void recordTouchPoint(View view, float x, float y) {
        if (view == null) {
            return;
        }
        synchronized (sTouchPoints) {
            sTouchPoints.put(view, new Point((int) x, (int) y));
        }
    }

    public static Point getTouchPoint(View view) {
        synchronized (sTouchPoints) {
            return view == null ? null : sTouchPoints.get(view);
        }
    }
}
