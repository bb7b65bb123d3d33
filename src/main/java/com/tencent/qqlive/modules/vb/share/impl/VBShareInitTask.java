/*
 * Stores the share module's settings in package-visible static fields that other share classes
 * read, and hands the log sink to VBShareLog. init must run before those classes are used, and it
 * throws only when the context is null.
 */
package com.tencent.qqlive.modules.vb.share.impl;

import android.content.Context;

/**
 * 分享模块初始化：Context、应用名、各平台的 app id 与 FileProvider 授权
 */
public class VBShareInitTask {
    /**
     * Package-private statics; a later init call overwrites every value.
     */
    static Context sContext;
    static String sAppName;
    static String sWeChatAppId;
    static String sQQAppId;
    static String sSinaAppKey;
    static String sSinaAppScope;
    static String sSinaRedirectUrl;
    static String sFileProviderAuthority;
    static int mDefaultIconDrawableResId;

    public static void init(Context context, String appName, String weChatAppId, String qqAppId, String sinaAppKey,
            String sinaAppScope, String sinaRedirectUrl, String fileProviderAuthority, int defaultIconDrawableResId,
            IVBShareLog log) {
        if (context == null) {
            throw new IllegalArgumentException("share context is null");
        }
        // Keeps the application context when there is one, so this static field does not hold an
        // activity.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sAppName = appName;
        sWeChatAppId = weChatAppId;
        sQQAppId = qqAppId;
        sSinaAppKey = sinaAppKey;
        sSinaAppScope = sinaAppScope;
        sSinaRedirectUrl = sinaRedirectUrl;
        sFileProviderAuthority = fileProviderAuthority;
        // The default icon's resource id, stored as given.
        mDefaultIconDrawableResId = defaultIconDrawableResId;
        VBShareLog.setLogImpl(log);
    }
}
