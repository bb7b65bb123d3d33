/*
 * Holds the key string for the app network type config entry.
 */
package com.tencent.qqlive.qadtab.config;

/**
 * App层的配置项
 */
public interface TabAppConfig {
    String APP_NET_WORK_TYPE = "AppConfig_AppNetWorkType";
}
