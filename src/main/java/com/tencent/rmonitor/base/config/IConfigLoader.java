package com.tencent.rmonitor.base.config;

import com.tencent.rmonitor.base.config.data.RMonitorConfig;

/**
 * 获取 RMonitor 相关配置的转发接口
 */

public interface IConfigLoader {

    /**
     * 用到什么配置项, 使用RMonitorConfig.getInstance().getPluginConfig("插件名称")来获取成员变量,
     * 对其中的值进行修改。
     * 不要自己传入一个新创建的PluginConfig对象, 否则会导致配置项无法随更新而动态更新。
     * 比如: RMonitorConfig.getInstance().getPluginConfig(LooperPlugin.KEY).eventRatio = 0.001f;
     */
    void loadConfig(RMonitorConfig rMonitorConfig);

}
