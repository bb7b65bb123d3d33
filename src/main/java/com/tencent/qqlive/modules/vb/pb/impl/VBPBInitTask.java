/*
 * Process-wide init state for the pb module: init hands the config to VBPBConfig and the retry
 * hook to VBPBAutoRetry, and keeps the tab config and report sink here for VBPBSender. Until init
 * runs, sends skip the common heads and config interception, and nothing is reported.
 */
package com.tencent.qqlive.modules.vb.pb.impl;

/**
 * pb 服务初始化：保存配置、开关、上报与重试实现
 */
public class VBPBInitTask {
    static volatile boolean isRemoveSensitiveInformation;
    static volatile boolean isNetRequestLimited;
    private static volatile boolean sInited;
    private static IVBPBTabConfig sTabConfig;
    private static IVBPBReport sReportImpl;

    /**
     * Synchronized so concurrent inits don't interleave; a later init replaces every stored value,
     * nulls included.
     */
    public static synchronized void init(VBPBInitConfig initConfig) {
        if (initConfig == null || initConfig.getConfig() == null) {
            throw new IllegalArgumentException("pb init config is null");
        }
        VBPBConfig.setConfigImpl(initConfig.getConfig());
        sTabConfig = initConfig.getTabConfig();
        sReportImpl = initConfig.getReportImpl();
        VBPBAutoRetry.setAutoRetryImpl(initConfig.getAutoRetryImpl());
        sInited = true;
        VBPBLog.i("VBPBInitTask", "init debug:" + initConfig.isDebug());
    }

    public static boolean isInited() {
        return sInited;
    }

    public static void setRemoveSensitiveInformation(boolean remove) {
        isRemoveSensitiveInformation = remove;
    }

    static IVBPBTabConfig getTabConfig() {
        return sTabConfig;
    }

    static IVBPBReport getReportImpl() {
        return sReportImpl;
    }
}
