package com.tencent.qqlive.qadcore.plugin;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The base of an ad's rich-media (MRAID) view: its page takes JavaScript, e.g. a callback with the
 * results the page asked for.
 */
public abstract class AdCoreBaseMraidAdView extends FrameLayout {
    public AdCoreBaseMraidAdView(Context context) {
        super(context);
    }

    public abstract void injectJavaScript(String javaScript);
}
