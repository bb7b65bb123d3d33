package com.tencent.qqlive.util;

import android.content.Context;
import android.content.res.Configuration;

import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoItem;

/**
 * The layer an in-video ad's action sits on, for its reports: 1 the small-screen player, 2 the
 * full-screen (landscape) player, 3 a page over the player; 0 without an ad.
 */
public final class AdLayerUtils {
    public static final int LAYER_NONE = 0;
    public static final int LAYER_SMALL_SCREEN = 1;
    public static final int LAYER_FULL_SCREEN = 2;
    public static final int LAYER_PAGE = 3;

    private AdLayerUtils() {
    }

    public static int getAdLayer(Context context, AdInsideVideoItem item, boolean isOverPage) {
        if (item == null || context == null) {
            return LAYER_NONE;
        }
        if (isOverPage) {
            return LAYER_PAGE;
        }
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? LAYER_FULL_SCREEN : LAYER_SMALL_SCREEN;
    }
}
