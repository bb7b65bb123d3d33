/*
 * Process-wide host settings that the ad SDK reads: the application Context, a debug flag and the
 * host's QADServiceHandler. The fields are volatile, so a value set on one thread is seen on the
 * others. The getters return null or false until the host has set them.
 */
package com.tencent.qqlive.qadconfig.util;

import android.content.Context;

import com.tencent.qqlive.qadcore.service.QADServiceHandler;

/**
 * 广告 SDK 的宿主配置：应用 Context、调试开关与宿主服务。
 */
public class QADUtilsConfig {
    private static volatile Context sAppContext;
    private static volatile boolean sDebug;
    private static volatile QADServiceHandler sServiceHandler;

    public static void setAppContext(Context context) {
        // Stores the application Context rather than the one passed, so an Activity is never held
        // in a static field, then refreshes QADUtil's screen size from it. null clears the context
        // but keeps the old sizes.
        sAppContext = context == null ? null : context.getApplicationContext();
        QADUtil.initScreenSize(sAppContext);
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static void setServiceHandler(QADServiceHandler handler) {
        sServiceHandler = handler;
    }

    public static QADServiceHandler getServiceHandler() {
        return sServiceHandler;
    }
}
