/*
 * Immutable bundle of the pb module's init inputs, built through its Builder and read by
 * VBPBInitTask.init. The builder collects a debug flag, the IVBPBConfig and the tab-config, report
 * and auto-retry implementations; build() copies them into final fields, so builder calls made
 * afterwards don't change a built config. Only the IVBPBConfig is checked, by VBPBInitTask.init,
 * which throws if it is null.
 */
package com.tencent.qqlive.modules.vb.pb.impl;

/**
 * pb 服务初始化配置
 */
public class VBPBInitConfig {
    private final boolean mIsDebug;
    private final IVBPBConfig mConfig;
    private final IVBPBTabConfig mTabConfig;
    private final IVBPBReport mReportImpl;
    private final IVBPBAutoRetry mAutoRetryImpl;

    private VBPBInitConfig(Builder builder) {
        mIsDebug = builder.mIsDebug;
        mConfig = builder.mConfig;
        mTabConfig = builder.mTabConfig;
        mReportImpl = builder.mReportImpl;
        mAutoRetryImpl = builder.mAutoRetryImpl;
    }

    public boolean isDebug() {
        return mIsDebug;
    }

    public IVBPBConfig getConfig() {
        return mConfig;
    }

    public IVBPBTabConfig getTabConfig() {
        return mTabConfig;
    }

    public IVBPBReport getReportImpl() {
        return mReportImpl;
    }

    public IVBPBAutoRetry getAutoRetryImpl() {
        return mAutoRetryImpl;
    }

    /**
     * Fluent builder: every setter returns this, and fields never set stay false or null.
     */
    public static class Builder {
        private boolean mIsDebug;
        private IVBPBConfig mConfig;
        private IVBPBTabConfig mTabConfig;
        private IVBPBReport mReportImpl;
        private IVBPBAutoRetry mAutoRetryImpl;

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder isDebug(boolean isDebug) {
            mIsDebug = isDebug;
            return this;
        }

        public Builder setConfig(IVBPBConfig config) {
            mConfig = config;
            return this;
        }

        public Builder setTabConfig(IVBPBTabConfig tabConfig) {
            mTabConfig = tabConfig;
            return this;
        }

        public Builder setReportImpl(IVBPBReport reportImpl) {
            mReportImpl = reportImpl;
            return this;
        }

        public Builder setAutoRetryImpl(IVBPBAutoRetry autoRetryImpl) {
            mAutoRetryImpl = autoRetryImpl;
            return this;
        }

        /**
         * A null config passes here; the check happens only in VBPBInitTask.init.
         */
        public VBPBInitConfig build() {
            return new VBPBInitConfig(this);
        }
    }
}
