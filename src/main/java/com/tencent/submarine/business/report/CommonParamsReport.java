/*
 * Builds a new map of string params on each call: the app's version name from the package manager,
 * the SDK level, the model and the brand. Each value falls back to an empty string, so none is
 * null.
 */
package com.tencent.submarine.business.report;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.tencent.submarine.basic.injector.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * The public params that every quality report carries: app version, device and system.
 */
public class CommonParamsReport {

    public static Map<String, String> generatePublicParams() {
        Map<String, String> params = new HashMap<>();
        params.put("app_version", getVersionName());
        // The SDK level as a decimal string, e.g. "30" on Android 11.
        params.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
        params.put("device_model", Build.MODEL == null ? "" : Build.MODEL);
        params.put("device_brand", Build.BRAND == null ? "" : Build.BRAND);
        return params;
    }

    /**
     * Returns "" when no context is injected or the package lookup throws, so the version param is
     * always present.
     */
    private static String getVersionName() {
        Context context = Config.getContext();
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
