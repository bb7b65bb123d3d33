package com.tencent.rmonitor.base.config;

import com.tencent.rmonitor.base.config.data.RMonitorConfig;
import com.tencent.rmonitor.base.config.data.RPluginConfig;

/**
 * 获取 RMonitor 相关配置的转发接口
 */

public interface IConfigUpdater {

    /**
     * 尝试更新config
     */
    void updateConfig(RMonitorConfig rMonitorConfig);

    /**
     * 尝试更新plugin config
     */
    void updatePluginConfig(RPluginConfig pluginConfig);

    /**
     * 是否需要采样
     *
     * @return 是否需要采样
     */
    boolean isNeedSampling();
}
