/*
 * Holds process-wide ad settings in one lazily created shared instance. The enabled flag starts
 * true, the ad flag starts false and the app id starts at -1. The app key is read from
 * AdCoreConfig on each call rather than stored here. A class loader is always returned, falling
 * back to the thread's loader when none is held.
 */
package com.tencent.tads.service;

import com.tencent.adcore.config.AdCoreConfig;
import com.tencent.tads.view.LandingHandler;

public class AppTadConfig {

    /**
     * Each constant carries a channel number, and toString returns that number in decimal, so MAP
     * prints "11" rather than its name.
     */
    public enum APPTYPE {
        VIDEO(0),//video
        MUSIC(1), //music
        SPORT(8),//sport
        MAP(11), //map
        AUTO(15), //car
        STOCK(16),//stock
        TTKB(14),
        QQBROWSER(38);

        private int appChid;

        APPTYPE(int chid) {
            appChid = chid;
        }

        @Override
        public String toString() {
            return String.valueOf(appChid);
        }
    }

    /**
     * Holder idiom: the instance is built the first time getInstance touches this class, and JVM
     * class initialization makes that happen once, even across threads.
     */
    private static class InstanceHolder {
        private static final AppTadConfig instance = new AppTadConfig();
    }

    private boolean inited = false;
    private boolean enabled = true;
    private int appId = -1;
    private boolean tadEnabled = false;

    private AppTadConfig() {

    }

    public static AppTadConfig getInstance() {
        return InstanceHolder.instance;
    }

    public boolean isTadEnabled() {
        return tadEnabled;
    }

    public String getAppKey() {
        return AdCoreConfig.getInstance().getAppKey();
    }

    // 获得landing page的按钮句柄
    private LandingHandler tadServiceHandler;

    public LandingHandler getTadServiceHandler() {
        return tadServiceHandler;
    }

    public boolean isEnabled() {
        return enabled;
    }


    private ClassLoader classLoader;

    public ClassLoader getClassLoader() {
        // When no loader is held, each call falls back to the calling thread's context class
        // loader, so the result can differ between threads.
        if (classLoader == null) {
            return Thread.currentThread().getContextClassLoader();
        }
        return classLoader;
    }
}
