/*
 * Holds the key string for the inside-ad network whitelist config.
 */
package com.tencent.qqlive.qadtab.config;

/**
 * 内广关联的后台配置项
 */
public interface TabInsideAdConfig {
    String INSIDE_AD_NETWORK_WHITE_LIST = "InsideAd_NetWorkWhiteList";
}
