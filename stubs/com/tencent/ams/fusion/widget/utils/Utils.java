// Stand-in for the interactive splash widget library's helpers (an ad SDK no registry serves).
package com.tencent.ams.fusion.widget.utils;

import android.content.res.Resources;

public class Utils {
    /** Pixels to dp on the device's density. */
    public static int px2dp(float px) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return Math.round(px / (density > 0 ? density : 1f));
    }

    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
