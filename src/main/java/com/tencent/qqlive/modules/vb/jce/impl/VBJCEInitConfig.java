/*
 * Holds the implementations the JCE module is started with (log, KV, network, executor, device and
 * version info, personalization, reporting, command lookups and config) plus a debug flag. It is
 * filled only through the nested Builder, whose setters write straight into one VBJCEInitConfig
 * and return the builder so calls can be chained.
 */
package com.tencent.qqlive.modules.vb.jce.impl;

import java.util.List;

/**
 * JCE 服务初始化配置：日志、KV、网络、线程池为必填，其余可空
 */
public class VBJCEInitConfig {
    private boolean mDebug;
    private IVBJCELog mLogImpl;
    private IVBJCEKV mKVImpl;
    private IVBJCENetwork mNetworkImpl;
    private IVBJCEExecutors mExecutosImpl;
    private IVBJCEDeviceInfo mDeviceInfoImpl;
    private IVBJCEVersionInfo mVersionInfoImpl;
    private IVBJCEPersonalize mPersonalizeImpl;
    private IVBJCEReport mReportImpl;
    private List<IVBJCECmdConverter> mCmdConverterList;
    private IVBJCETab mTabImpl;
    private IVBJCEConfig mConfigImpl;
    private IVBJCECmd mCmdIdImpl;
    private List<Class> mCmdClassList;

    /**
     * Private, so an instance can only come from Builder.
     */
    private VBJCEInitConfig() {
    }

    public boolean isDebug() {
        return mDebug;
    }

    public IVBJCELog getLogImpl() {
        return mLogImpl;
    }

    public IVBJCEKV getKVImpl() {
        return mKVImpl;
    }

    public IVBJCENetwork getNetworkImpl() {
        return mNetworkImpl;
    }

    public IVBJCEExecutors getExecutosImpl() {
        return mExecutosImpl;
    }

    public IVBJCEDeviceInfo getDeviceInfoImpl() {
        return mDeviceInfoImpl;
    }

    public IVBJCEVersionInfo getVersionInfoImpl() {
        return mVersionInfoImpl;
    }

    public IVBJCEPersonalize getPersonalizeImpl() {
        return mPersonalizeImpl;
    }

    public IVBJCEReport getReportImpl() {
        return mReportImpl;
    }

    public List<IVBJCECmdConverter> getCmdConverterList() {
        return mCmdConverterList;
    }

    public IVBJCETab getTabImpl() {
        return mTabImpl;
    }

    public IVBJCEConfig getConfigImpl() {
        return mConfigImpl;
    }

    public IVBJCECmd getCmdIdImpl() {
        return mCmdIdImpl;
    }

    public List<Class> getCmdClassList() {
        return mCmdClassList;
    }

    public static class Builder {
        /**
         * There is one config per builder. Every setter writes here, and build returns this very
         * object rather than a copy. A setter called after build therefore still changes the
         * config already handed out, and calling build twice returns the same instance.
         */
        private final VBJCEInitConfig mConfig = new VBJCEInitConfig();

        /**
         * Same as new Builder(). Each call starts from a config whose references are all null and
         * whose debug flag is false.
         */
        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder isDebug(boolean value) {
            mConfig.mDebug = value;
            return this;
        }

        public Builder setLogImpl(IVBJCELog value) {
            mConfig.mLogImpl = value;
            return this;
        }

        public Builder setKVImpl(IVBJCEKV value) {
            mConfig.mKVImpl = value;
            return this;
        }

        public Builder setNetworkImpl(IVBJCENetwork value) {
            mConfig.mNetworkImpl = value;
            return this;
        }

        public Builder setExecutosImpl(IVBJCEExecutors value) {
            mConfig.mExecutosImpl = value;
            return this;
        }

        public Builder setDeviceInfoImpl(IVBJCEDeviceInfo value) {
            mConfig.mDeviceInfoImpl = value;
            return this;
        }

        public Builder setVersionInfoImpl(IVBJCEVersionInfo value) {
            mConfig.mVersionInfoImpl = value;
            return this;
        }

        public Builder setPersonalizeImpl(IVBJCEPersonalize value) {
            mConfig.mPersonalizeImpl = value;
            return this;
        }

        public Builder setReportImpl(IVBJCEReport value) {
            mConfig.mReportImpl = value;
            return this;
        }

        /**
         * The caller's list reference itself is stored, so later changes to that list show through
         * getCmdConverterList; setCmdClassList behaves the same way.
         */
        public Builder setCmdConverterList(List<IVBJCECmdConverter> value) {
            mConfig.mCmdConverterList = value;
            return this;
        }

        public Builder setTabImpl(IVBJCETab value) {
            mConfig.mTabImpl = value;
            return this;
        }

        public Builder setConfigImpl(IVBJCEConfig value) {
            mConfig.mConfigImpl = value;
            return this;
        }

        public Builder setCmdIdImpl(IVBJCECmd value) {
            mConfig.mCmdIdImpl = value;
            return this;
        }

        public Builder setCmdClassList(List<Class> value) {
            mConfig.mCmdClassList = value;
            return this;
        }

        /**
         * No field is checked here. Anything not set stays null and the debug flag stays false,
         * and a setter given null stores null.
         */
        public VBJCEInitConfig build() {
            return mConfig;
        }
    }
}
