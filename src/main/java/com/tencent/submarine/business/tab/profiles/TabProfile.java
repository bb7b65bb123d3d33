/*
 * Builds a fixed map of app and device attributes (version, channel, package, model, manufacturer,
 * device grade, SDK level, ABIs) under string keys. The map is filled once, when the class is
 * first initialized, so later changes to these values are not reflected. The channel, grade and
 * ABI entries are present only when their proxy is registered in ProxyContainer.
 */
package com.tencent.submarine.business.tab.profiles;

import android.os.Build;

import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;
import com.tencent.qqlive.utils.AppUtils;
import com.tencent.qqlive.utils.StringUtils;
import com.tencent.submarine.basic.injector.Config;
import com.tencent.submarine.business.proxy.IBusinessConfig;
import com.tencent.submarine.business.proxy.IBusinessData;
import com.tencent.submarine.business.proxy.ProxyContainer;

import java.util.HashMap;
import java.util.Map;

public final class TabProfile {
    private static final String PROFILE_APP_VERSION = "app_version";
    private static final String PROFILE_APP_VERSION_FULL = "applicationFullVersion";
    private static final String PROFILE_APP_VERSION_SHORT = "applicationVersion";
    private static final String PROFILE_APP_BUILD_VERSION = "applicationBuildVersion";
    private static final String PROFILE_APP_CHANNEL = "app_channel";
    private static final String PROFILE_APP_PACKAGE_NAME = "app_package_name";
    private static final String PROFILE_TERMINAL_MODEL = "terminal_model"; // 手机机型
    private static final String PROFILE_TERMINAL_MANUFACTURER = "terminal_manufacturer"; // 制造商
    private static final String PROFILE_DEVICE_GRADE = "device_grade";
    private static final String PROFILE_ANDROID_SDK_INT = "android_sdk_int";
    private static final String PROFILE_DEVICE_ABIS = "device_abis";
    // 元数据HashMap
    public static final Map<String, String> PROFILES = new HashMap<String, String>() {{
        put(PROFILE_APP_VERSION, AppUtils.getAppVersionName());
        // The same version name is stored under two keys.
        put(PROFILE_APP_VERSION_FULL, AppUtils.getAppVersionName());
        put(PROFILE_APP_VERSION_SHORT, AppUtils.getAppVersion());
        // Concatenating an empty string turns the number into text.
        put(PROFILE_APP_BUILD_VERSION, AppUtils.getBuildNumber() + "");
        IBusinessConfig businessConfig = ProxyContainer.get(IBusinessConfig.class);
        if (businessConfig != null) {
            // Concatenating an empty string turns the channel id into text.
            put(PROFILE_APP_CHANNEL, businessConfig.getMarketChannelId() + "");
        }
        put(PROFILE_APP_PACKAGE_NAME, Config.getContext().getPackageName());
        String terminalModel = DeviceInfoMonitor.getModel();
        if (!StringUtils.isEmptyStr(terminalModel)) {
            // toLowerCase uses the default locale.
            terminalModel = terminalModel.toLowerCase();
        }
        put(PROFILE_TERMINAL_MODEL, terminalModel);
        String manufacturer = Build.MANUFACTURER;
        if (!StringUtils.isEmptyStr(manufacturer)) {
            manufacturer = manufacturer.toLowerCase();
        }
        put(PROFILE_TERMINAL_MANUFACTURER, manufacturer);
        IBusinessData businessData = ProxyContainer.get(IBusinessData.class);
        if (businessData != null) {
            // The device grade comes from the business data proxy, using the application context.
            put(PROFILE_DEVICE_GRADE, businessData.getDeviceRank(Config.getContext()));
        }
        put(PROFILE_ANDROID_SDK_INT, String.valueOf(Build.VERSION.SDK_INT));
        if (businessConfig != null) {
            // Skipped together with the channel when no IBusinessConfig is registered.
            put(PROFILE_DEVICE_ABIS, businessConfig.getDeviceABIs());
        }
    }};
}
