package com.tencent.qqlive.module.videoreport;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the element settings of the data-report SDK (not served): a view's reuse
 * identifier (which tells a re-shown element from a new one) is kept per view; nothing is reported
 * anywhere.
 */
public final class VideoReport {
    private static final Map<View, String> REUSE_IDENTIFIERS = new WeakHashMap<>();

    private VideoReport() {
    }

    public static void setElementReuseIdentifier(View view, String identifier) {
        if (view != null) {
            synchronized (REUSE_IDENTIFIERS) {
                REUSE_IDENTIFIERS.put(view, identifier);
            }
        }
    }
}
