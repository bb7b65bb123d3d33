// Stand-in for the Pangle ad SDK (not served): the SDK's start settings.
package com.bytedance.sdk.openadsdk;

/**
 * Builder setters write into the one config that build() returns, so later setter calls change
 * configs already built; only the app id and name are readable.
 */
public class TTAdConfig {
    private String mAppId;
    private String mAppName;
    private boolean mAllowShowNotify;
    private boolean mDebug;
    private boolean mSupportMultiProcess;

    public String getAppId() {
        return mAppId;
    }

    public String getAppName() {
        return mAppName;
    }

    public static class Builder {
        private final TTAdConfig mConfig = new TTAdConfig();

        public Builder appId(String appId) {
            mConfig.mAppId = appId;
            return this;
        }

        public Builder appName(String appName) {
            mConfig.mAppName = appName;
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            mConfig.mAllowShowNotify = allow;
            return this;
        }

        public Builder debug(boolean debug) {
            mConfig.mDebug = debug;
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            mConfig.mSupportMultiProcess = support;
            return this;
        }

        public TTAdConfig build() {
            return mConfig;
        }
    }
}
