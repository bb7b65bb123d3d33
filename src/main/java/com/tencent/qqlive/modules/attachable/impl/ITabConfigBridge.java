/*
 * Single boolean lookup with a default value supplied by the caller.
 */
package com.tencent.qqlive.modules.attachable.impl;

/**
 * 读取远端开关配置的桥接
 */
public interface ITabConfigBridge {
    boolean getConfigBool(String key, boolean defValue);
}
