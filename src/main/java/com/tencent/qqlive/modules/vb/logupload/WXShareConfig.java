package com.tencent.qqlive.modules.vb.logupload;

import android.content.Context;

/**
 * The WeChat app id and context the log upload shares log files to WeChat with.
 */
class WXShareConfig {
    static String WX_APP_ID = "";
    private static Context sAppContext;

    static void init(Context context, String wxAppId) {
        sAppContext = context.getApplicationContext();
        WX_APP_ID = wxAppId;
    }

    static Context getAppContext() {
        return sAppContext;
    }
}
