/*
 * Static logging front for the share module, with fixed tags each prefixed "NXShare_". Info and
 * error calls are forwarded to one pluggable implementation, and until setLogImpl supplies one,
 * every call returns without logging.
 */
package com.tencent.qqlive.modules.vb.share.impl;

/**
 * Log统计代理类
 */
class VBShareLog {

    private static final String SERVICE_NAME = "NXShare_";

    public static final String SINASHARE_MANAGER = SERVICE_NAME + "Sina_Manager";
    public static final String SINASHARE_ACTIVITY = SERVICE_NAME + "Sina_Activity";
    public static final String WECHAT_MANAGER = SERVICE_NAME + "WeChat_Manager";
    public static final String QQSHARE_MANAGER = SERVICE_NAME + "QQ_Manager";
    public static final String QQSHARE_ACTIVITY = SERVICE_NAME + "QQ_Activity";
    public static final String ASSISTANT = SERVICE_NAME + "Assistant";
    public static final String BASESHARE_ACTIVITY = SERVICE_NAME + "BaseShare_Activity";


    private static IVBShareLog sLogImpl;

    /**
     * Replaces the implementation for all later calls, and passing null turns logging off again.
     */
    static void setLogImpl(IVBShareLog logImpl) {
        sLogImpl = logImpl;
    }

    static void i(String tag, String msg) {
        if (sLogImpl == null) {
            return;
        }
        sLogImpl.i(tag, msg);
    }

    static void e(String tag, String msg) {
        if (sLogImpl == null) {
            return;
        }
        sLogImpl.e(tag, msg);
    }

    static void e(String tag, String msg, Throwable throwable) {
        if (sLogImpl == null) {
            return;
        }
        sLogImpl.e(tag, msg, throwable);
    }
}
