package com.tencent.qqlive.qadcore.utility.privacyfield;

import android.content.Context;

import com.tencent.qqlive.qadconfig.util.QADUtilsConfig;

/**
 * Build facts of the host app read by the ad code.
 */
public class QAdBuildInfoUtil {
    public static String getPkgName() {
        Context context = QADUtilsConfig.getAppContext();
        return context != null ? context.getPackageName() : "";
    }
}
