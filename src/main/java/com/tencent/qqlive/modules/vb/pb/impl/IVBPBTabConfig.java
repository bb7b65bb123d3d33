/*
 * Typed lookups of remote switch values by key, each with a caller-supplied default; VBPBInitTask
 * keeps the instance given at init.
 */
package com.tencent.qqlive.modules.vb.pb.impl;

import org.json.JSONObject;

/**
 * pb 模块读取的远端开关配置
 */
public interface IVBPBTabConfig {
    boolean getConfigBool(String key, boolean defaultValue);

    int getConfigInt(String key, int defaultValue);

    JSONObject getConfigJSONObject(String key, JSONObject defaultValue);

    String getConfigString(String key, String defaultValue);
}
