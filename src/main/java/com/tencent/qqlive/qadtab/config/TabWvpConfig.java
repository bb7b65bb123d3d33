/*
 * Holds WVP toggle and config keys, plus default values for the landing page preload type and the
 * preload material valid time.
 */
package com.tencent.qqlive.qadtab.config;

/**
 * WVP需要关联的toggle
 */
public interface TabWvpConfig {

    String ONLY_WIFI = "onlyWifi";
    String ENFORCE_SYS_WEBVIEW = "enforceSysWebview";
    String ENABLE_LANDING_PAGE_PRELOAD = "enableLandingPagePreload";

    String LANDING_PAGE_PRELOAD_TYPE = "landingPagePreloadType";
    String LANDING_PAGE_PRELOAD_TYPE_DEFAULT = "";
    //落地页预加载物料有效期
    String LANDING_PAGE_PRELOAD_MATERIAL_VALID_TIME = "landingPagePreloadMaterialValidTime";
    /**
     * 8 * 60 * 60 = 28800 seconds, which is eight hours.
     */
    int LANDING_PAGE_PRELOAD_MATERIAL_VALID_TIME_DEFAULT = 8 * 60 * 60; //s
}
