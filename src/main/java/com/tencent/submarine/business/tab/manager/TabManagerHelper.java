/*
 * Holds one TAB SDK instance in a volatile static field that init sets once under the class lock.
 * Every other method copies that field into a local, asks it for the toggle or config interface,
 * and falls back to false, zero, null or the caller's default when the SDK is absent or the key is
 * empty. Before init, refresh and listener registration do nothing. The getters that take a
 * default first check getConfigInfo, so a key with no delivered config gives the default instead
 * of whatever the typed SDK getter returns.
 */
package com.tencent.submarine.business.tab.manager;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.tab.profiles.TabProfile;
import com.tencent.tab.sdk.core.export.api.ITabConfig;
import com.tencent.tab.sdk.core.export.api.ITabToggle;
import com.tencent.tab.sdk.core.export.listener.ITabRefreshListener;
import com.tencent.tab.sdk.core.export.listener.ITabToggleInfoListener;
import com.tencent.tab.sdk.core.impl.TabConfigInfo;
import com.tencent.tab.sdk.core.impl.TabDependInjector;
import com.tencent.tab.sdk.core.impl.TabSDK;
import com.tencent.tab.sdk.core.impl.TabSDKConfigSetting;
import com.tencent.tab.sdk.core.impl.TabSDKSetting;
import com.tencent.tab.sdk.core.impl.TabSDKToggleSetting;

import org.json.JSONObject;

/**
 * 开关与远程配置（TAB）的应用入口：init 创建并启动 SDK，之后按 key 读开关和配置。
 * init 之前的读取返回默认值。
 */
public final class TabManagerHelper {
    private static final String TAG = "TabManagerHelper";
    private static final String TAB_APP_ID = "submarine";
    private static final String TAB_APP_KEY = "submarine_android";

    /**
     * Volatile, so that threads reading it without the class lock see the instance once init has
     * published it. It is written only inside synchronized init and is never reset.
     */
    @Nullable
    private static volatile TabSDK sTabSDK;

    private TabManagerHelper() {
    }

    /**
     * Builds the SDK once: stored toggles and configs are read back at once, then both are fetched
     * from the server and polled.
     */
    public static synchronized void init(@NonNull Application application, @Nullable String guid,
                                         @Nullable ITabRefreshListener listener) {
        // A second call is ignored even if it passes another guid or listener; the first setup
        // stays in force.
        if (sTabSDK != null) {
            QQLiveLog.i(TAG, "init already");
            return;
        }
        // Toggles and configs get the same profiles and the same poll, report and update flags.
        TabSDKSetting setting = new TabSDKSetting.Builder()
                .appId(TAB_APP_ID)
                .appKey(TAB_APP_KEY)
                .guid(guid)
                .toggleSetting(new TabSDKToggleSetting.Builder()
                        .profiles(TabProfile.PROFILES)
                        .autoPoll(true)
                        .autoReport(true)
                        .initiativeUpdate(true)
                        .build())
                .configSetting(new TabSDKConfigSetting.Builder()
                        .profiles(TabProfile.PROFILES)
                        .autoPoll(true)
                        .autoReport(true)
                        .initiativeUpdate(true)
                        .build())
                .build();
        // Logging, storage, reporting and networking go through this package's implementations,
        // and threads come from the SDK's own factory.
        TabDependInjector injector = new TabDependInjector.Builder()
                .logImpl(new TabLogImpl())
                .storageFactoryImpl(TabStorageImpl.factory(application))
                .reportImpl(new TabReportImpl())
                .threadImpl(TabSDK.createRAFTThreadImpl())
                .networkImpl(new TabNetworkImpl())
                .build();
        TabSDK tabSDK = new TabSDK(application, setting, injector);
        // The field is set before start, so reads made while start runs, including from the
        // listener, already reach the SDK rather than the fallbacks.
        sTabSDK = tabSDK;
        tabSDK.start(listener);
        QQLiveLog.i(TAG, "init finish");
    }

    public static boolean isInit() {
        return sTabSDK != null;
    }

    /**
     * The same listener is handed to both the toggle refresh and the config refresh. Before init,
     * neither refresh runs and the listener is not called.
     */
    public static void refresh(@Nullable ITabRefreshListener listener) {
        ITabToggle toggle = getToggle();
        if (toggle != null) {
            toggle.refresh(listener);
        }
        ITabConfig config = getConfig();
        if (config != null) {
            config.refresh(listener);
        }
    }

    public static boolean isToggleOn(String key) {
        ITabToggle toggle = getToggle();
        // No SDK or an empty key gives false without asking the SDK.
        return toggle != null && !TextUtils.isEmpty(key) && toggle.isOnByKey(key);
    }

    public static void addToggleInfoListener(String key, ITabToggleInfoListener listener) {
        ITabToggle toggle = getToggle();
        if (toggle != null) {
            toggle.addToggleInfoListener(key, listener);
        }
    }

    public static void removeToggleInfoListener(String key, ITabToggleInfoListener listener) {
        ITabToggle toggle = getToggle();
        if (toggle != null) {
            toggle.removeToggleInfoListener(key, listener);
        }
    }

    public static int getConfigInt(String key) {
        ITabConfig config = getConfig();
        // Without the SDK, or with an empty key, the result is 0, which cannot be told apart from
        // a delivered 0. The overload with a default can tell them apart.
        return config == null || TextUtils.isEmpty(key) ? 0 : config.getIntByKey(key);
    }

    public static int getConfigInt(String key, int defaultValue) {
        // Example: key "a" not delivered and default 5 makes getConfigInfo return null, so 5 comes
        // back; once "a" is delivered as 3, 3 is returned.
        return getConfigInfo(key) == null ? defaultValue : getConfigInt(key);
    }

    public static double getConfigDouble(String key) {
        ITabConfig config = getConfig();
        return config == null || TextUtils.isEmpty(key) ? 0D : config.getDoubleByKey(key);
    }

    public static String getConfigString(String key) {
        return getConfigString(key, null);
    }

    /**
     * The default is returned when the key has no config (a delivered empty string is a value).
     */
    public static String getConfigString(String key, String defaultValue) {
        TabConfigInfo configInfo = getConfigInfo(key);
        if (configInfo == null) {
            return defaultValue;
        }
        // getConfig() cannot be null here. A non-null configInfo could only come from the SDK, and
        // sTabSDK is never cleared once set.
        String value = getConfig().getStringByKey(key);
        return value == null ? defaultValue : value;
    }

    public static boolean getConfigBool(String key, boolean defaultValue) {
        // Same existence check as the other defaulted getters, so a key that was never delivered
        // gives defaultValue rather than the SDK's answer for a missing key.
        return getConfigInfo(key) == null ? defaultValue : getConfig().getBoolByKey(key);
    }

    public static JSONObject getConfigJSONObject(String key, JSONObject defaultValue) {
        if (getConfigInfo(key) == null) {
            return defaultValue;
        }
        JSONObject value = getConfig().getJSONObjectByKey(key);
        return value == null ? defaultValue : value;
    }

    @Nullable
    private static TabConfigInfo getConfigInfo(String key) {
        ITabConfig config = getConfig();
        // Shared existence check: null means there is no SDK, the key is empty, or no config
        // exists for the key.
        return config == null || TextUtils.isEmpty(key) ? null : config.getConfigInfoByKey(key, false);
    }

    @Nullable
    private static ITabToggle getToggle() {
        // Reads the volatile field once, so the null check and the call use the same instance.
        TabSDK tabSDK = sTabSDK;
        return tabSDK == null ? null : tabSDK.getTabToggle();
    }

    @Nullable
    private static ITabConfig getConfig() {
        TabSDK tabSDK = sTabSDK;
        return tabSDK == null ? null : tabSDK.getTabConfig();
    }
}
