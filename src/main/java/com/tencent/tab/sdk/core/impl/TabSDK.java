/*
 * Builds and drives up to two components, a toggle proxy and a config proxy, from one
 * TabSDKSetting. The constructor copies the shared fields (app id, key, scene, guid, environment,
 * timeout) into each component's own setting and adds the toggle- or config-specific part when one
 * is given. A component whose module type is off is never created, and its getter returns null.
 * Every lifecycle call (start, environment or guid switch, cache clear) goes to the toggle proxy
 * first, then the config proxy, and skips an absent one.
 */
package com.tencent.tab.sdk.core.impl;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.api.ITabConfig;
import com.tencent.tab.sdk.core.export.api.ITabToggle;
import com.tencent.tab.sdk.core.export.config.TabEnvironment;
import com.tencent.tab.sdk.core.export.injector.thread.ITabThread;
import com.tencent.tab.sdk.core.export.listener.ITabRefreshListener;

/**
 * TAB SDK 入口：按 TabSDKSetting 的模块类型创建开关组件与配置组件，并统一启动、切换。
 */
public final class TabSDK {

    @NonNull
    private final TabSDKSetting mSetting;
    @Nullable
    private final TabToggleComponentProxy mToggleProxy;
    @Nullable
    private final TabConfigComponentProxy mConfigProxy;

    public TabSDK(@NonNull Application application, @NonNull TabSDKSetting setting,
                  @NonNull TabDependInjector dependInjector) {
        // TabContext.init runs before either proxy is constructed.
        TabContext.init(application);
        mSetting = setting;
        // Each proxy exists only when its module type is enabled; with both off, getTabToggle and
        // getTabConfig return null and every fan-out method does nothing.
        mToggleProxy = setting.getTabModuleType().isToggleEnabled()
                ? new TabToggleComponentProxy(buildToggleSetting(setting), dependInjector) : null;
        mConfigProxy = setting.getTabModuleType().isConfigEnabled()
                ? new TabConfigComponentProxy(buildConfigSetting(setting), dependInjector) : null;
    }

    /**
     * 基于 RAFT 线程服务的线程实现，供 TabDependInjector 注入。
     */
    @NonNull
    public static ITabThread createRAFTThreadImpl() {
        return new RAFTTabThreadImpl();
    }

    @Nullable
    public ITabToggle getTabToggle() {
        return mToggleProxy;
    }

    @Nullable
    public ITabConfig getTabConfig() {
        return mConfigProxy;
    }

    @NonNull
    public TabSDKSetting getSetting() {
        return mSetting;
    }

    /**
     * Starts each component: it reads its stored data, then fetches; the listener hears each
     * component's first refresh.
     */
    public void start(@Nullable ITabRefreshListener refreshListener) {
        // Toggle first, then config; the same listener object is handed to both.
        if (mToggleProxy != null) {
            mToggleProxy.start(refreshListener);
        }
        if (mConfigProxy != null) {
            mConfigProxy.start(refreshListener);
        }
    }

    /**
     * Passes the same environment and listener to each existing component; null values are handed
     * on unchanged.
     */
    public void switchEnvironment(@Nullable TabEnvironment environment, @Nullable ITabRefreshListener listener) {
        if (mToggleProxy != null) {
            mToggleProxy.switchEnvironment(environment, listener);
        }
        if (mConfigProxy != null) {
            mConfigProxy.switchEnvironment(environment, listener);
        }
    }

    public void switchGuid(@Nullable String guid, @Nullable ITabRefreshListener listener) {
        if (mToggleProxy != null) {
            mToggleProxy.switchGuid(guid, listener);
        }
        if (mConfigProxy != null) {
            mConfigProxy.switchGuid(guid, listener);
        }
    }

    public void clearAllCache() {
        if (mToggleProxy != null) {
            mToggleProxy.clearAllCache();
        }
        if (mConfigProxy != null) {
            mConfigProxy.clearAllCache();
        }
    }

    /**
     * Shared fields come straight from the SDK setting. The extra options and default toggle-on
     * keys are set only when a toggle setting exists; otherwise the builder keeps its own
     * defaults.
     */
    @NonNull
    private static TabToggleComponentSetting buildToggleSetting(@NonNull TabSDKSetting setting) {
        TabToggleComponentSetting.Builder builder = new TabToggleComponentSetting.Builder()
                .appId(setting.getAppId())
                .appKey(setting.getAppKey())
                .sceneId(setting.getSceneId())
                .guid(setting.getGuid())
                .environment(setting.getEnvironment())
                .requestTimeout(setting.getRequestTimeout());
        TabSDKToggleSetting toggleSetting = setting.getTabSDKToggleSetting();
        if (toggleSetting != null) {
            applyExtraSetting(builder, toggleSetting);
            builder.defaultToggleOnKeys(toggleSetting.getDefaultToggleOnKeys());
        }
        return builder.build();
    }

    /**
     * Mirrors buildToggleSetting for the config side, with default config values in place of
     * default toggle-on keys.
     */
    @NonNull
    private static TabConfigComponentSetting buildConfigSetting(@NonNull TabSDKSetting setting) {
        TabConfigComponentSetting.Builder builder = new TabConfigComponentSetting.Builder()
                .appId(setting.getAppId())
                .appKey(setting.getAppKey())
                .sceneId(setting.getSceneId())
                .guid(setting.getGuid())
                .environment(setting.getEnvironment())
                .requestTimeout(setting.getRequestTimeout());
        TabSDKConfigSetting configSetting = setting.getTabSDKConfigSetting();
        if (configSetting != null) {
            applyExtraSetting(builder, configSetting);
            builder.defaultConfigValues(configSetting.getDefaultConfigValues());
        }
        return builder.build();
    }

    /**
     * Works on either component builder through the common base type, so both sides get the same
     * seven extra options from one place.
     */
    private static void applyExtraSetting(@NonNull TabComponentSetting.Builder<?, ?> builder,
                                          @NonNull TabSDKExtraSetting extraSetting) {
        builder.initiativeUpdate(extraSetting.isInitiativeUpdate())
                .autoReport(extraSetting.isAutoReport())
                .autoPoll(extraSetting.isAutoPoll())
                .fixedAfterHitKeys(extraSetting.getFixedAfterHitKeys())
                .profiles(extraSetting.getProfiles())
                .modelParams(extraSetting.getModelParams())
                .extraParams(extraSetting.getExtraParams());
    }
}
