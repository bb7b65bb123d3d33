/*
 * Implementations write into the RMonitorConfig they are handed rather than returning a new one.
 */
package com.tencent.rmonitor.base.config.impl;

import com.tencent.rmonitor.base.config.data.RMonitorConfig;

import org.json.JSONObject;

/**
 * 把下发的 JSON 配置解析进 RMonitorConfig，成功返回 true。
 */
public interface IConfigParser {
    boolean parseConfig(JSONObject jsonObject, RMonitorConfig rMonitorConfig);
}
