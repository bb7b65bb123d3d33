package com.tencent.qqmini.sdk.ui;

import android.util.Log;

import com.tencent.qqmini.sdk.launcher.core.IMiniAppContext;

/**
 * Stand-in for the mini-game SDK's (not served) "more" panel of a running game: no panel is drawn.
 */
public final class MorePanel {
    public static void show(IMiniAppContext miniAppContext) {
        Log.i("MorePanel", "show");
    }
}
