package com.tencent.qqlive.modules.adaptive;

import android.content.Context;
import android.view.View;

/**
 * The size class of the window a context or view is shown in, from its width in dp
 * (below 600 REGULAR, below 840 LARGE, below 1200 HUGE, else MAX).
 */
public final class AdaptiveUI {
    private AdaptiveUI() {
    }

    public static UISizeType getCurUISizeType(Context context) {
        if (context == null) {
            return UISizeType.REGULAR;
        }
        android.content.res.Configuration configuration = context.getResources().getConfiguration();
        int widthDp = configuration.screenWidthDp;
        if (widthDp < 600) {
            return UISizeType.REGULAR;
        } else if (widthDp < 840) {
            return UISizeType.LARGE;
        } else if (widthDp < 1200) {
            return UISizeType.HUGE;
        }
        return UISizeType.MAX;
    }

    public static UISizeType getCurUISizeType(View view) {
        return getCurUISizeType(view == null ? null : view.getContext());
    }
}
