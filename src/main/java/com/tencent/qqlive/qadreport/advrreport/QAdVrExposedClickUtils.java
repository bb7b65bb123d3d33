package com.tencent.qqlive.qadreport.advrreport;

import android.content.Context;

import com.tencent.qqlive.qadutils.Utils;

/**
 * Values the ads' report-SDK exposures and clicks carry.
 */
public class QAdVrExposedClickUtils {
    /** "1" when the screen is landscape (the player full screen), else "0". */
    public static String getFullScreen(Context context) {
        return context != null && Utils.isLandscape(context) ? "1" : "0";
    }
}
