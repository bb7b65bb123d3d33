/*
 * Holds the toggle key for closing splash local order selection.
 */
package com.tencent.qqlive.qadtab.config;

/**
 * 开屏需要关联的toggle
 */
public interface TabSplashConfig {

    String CLOSE_LOCAL_SELECT_ORDER = "SplashConfig_Close_Local_Select_Order";
}
