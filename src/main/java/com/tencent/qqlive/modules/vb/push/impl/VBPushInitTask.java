/*
 * One-time setup that stores the application context and config in the VBPushManagerInner
 * singleton and then installs the log sink. A null context throws, while a null config only warns
 * and is still stored.
 */
package com.tencent.qqlive.modules.vb.push.impl;

import android.content.Context;

import com.tencent.qqlive.modules.vb.push.export.IVBPushLog;
import com.tencent.qqlive.modules.vb.push.export.VBPushConfig;

public class VBPushInitTask {

    private static final String TAG = "VBPushInitTask";

    public static void init(Context context, VBPushConfig vbPushConfig, IVBPushLog iVBPushLog) {
        if (context == null) {
            throw new IllegalArgumentException("VBPushInitTask init Context is null !! ");
        }
        if (vbPushConfig == null) {
            VBPushLog.w(TAG, "initOtherPushChannel vbPushConfig is null !! ");
        }
        // 保存 ApplicationContext
        Context appContext = context.getApplicationContext();
        VBPushManagerInner.getInstance().setContext(appContext);
        VBPushManagerInner.getInstance().setVBPushConfig(vbPushConfig);

        // The logger is installed after the config warning, so that warning goes to the previously
        // set logger or to the default one. A null iVBPushLog makes VBPushLog build a default
        // logger on its next use.
        VBPushLog.setPushLog(iVBPushLog);
        VBPushLog.i(TAG, "init");

    }

}
