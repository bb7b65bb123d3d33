/*
 * Process-wide holder of the current splash, server and in-video config objects, plus the id of
 * the config they came from. Readers get the current objects through the getters. updateConfig
 * swaps the references, and because the fields are volatile each new object becomes visible to
 * other threads. Every field starts with defaults and is only ever replaced by a non-null value,
 * so the getters never return null.
 */
package com.tencent.qqlive.qadconfig.common;

import com.tencent.qqlive.qadconfig.adinfo.QAdInsideVideoConfig;
import com.tencent.qqlive.qadconfig.adinfo.QAdServerInfoConfig;
import com.tencent.qqlive.qadconfig.adinfo.QAdSplashConfig;

/**
 * 广告通用配置：各业务配置的持有者，配置下发后整体替换。
 */
public class QAdCommonConfigManager {
    private static final QAdCommonConfigManager INSTANCE = new QAdCommonConfigManager();

    private volatile QAdSplashConfig mSplashConfig = new QAdSplashConfig();
    private volatile QAdServerInfoConfig mServerInfoConfig = new QAdServerInfoConfig();
    private volatile QAdInsideVideoConfig mInsideVideoConfig = new QAdInsideVideoConfig();
    /**
     * Empty until updateConfig gives an id; null ids are stored as empty too.
     */
    private volatile String mConfigId = "";

    public static QAdCommonConfigManager shareInstance() {
        return INSTANCE;
    }

    public QAdSplashConfig getSplashConfig() {
        return mSplashConfig;
    }

    public QAdServerInfoConfig getServerInfoConfig() {
        return mServerInfoConfig;
    }

    public QAdInsideVideoConfig getInsideVideoConfig() {
        return mInsideVideoConfig;
    }

    public String getConfigId() {
        return mConfigId;
    }

    /**
     * A null argument keeps the object already held, so an update can replace only some parts. The
     * id is always written.
     */
    public void updateConfig(String configId, QAdSplashConfig splashConfig, QAdServerInfoConfig serverInfoConfig,
                             QAdInsideVideoConfig insideVideoConfig) {
        if (splashConfig != null) {
            mSplashConfig = splashConfig;
        }
        if (serverInfoConfig != null) {
            mServerInfoConfig = serverInfoConfig;
        }
        if (insideVideoConfig != null) {
            mInsideVideoConfig = insideVideoConfig;
        }
        mConfigId = configId == null ? "" : configId;
    }
}
