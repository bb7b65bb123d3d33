/*
 * Static getters read build fields, settings and the package manager through Config's context, and
 * turn a missing context or a null value into an empty string or false. The one piece of state is
 * an id that callers set with setOmgId and read with getOmgID.
 */
package com.tencent.submarine.basic.basicapi.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.submarine.basic.injector.Config;

/**
 * Facts about the device and the app build: model, system version and properties, ids, 64-bit
 * support, tablet screen.
 */
public class DeviceUtil {
    /**
     * Read once, when the class loads.
     */
    public static final String androidVersion = Build.VERSION.RELEASE;

    private static volatile String sOmgId = "";

    public static String getVersionName() {
        // A missing context fails with an exception inside the try, so it also yields an empty
        // string.
        try {
            Context context = Config.getContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getDeviceModel() {
        return getModel();
    }

    public static String getDeviceName() {
        // With an empty manufacturer, the result starts with a space.
        return getManufacturer() + " " + getModel();
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    }

    public static String getOSVersion() {
        return androidVersion;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        Context context = Config.getContext();
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The app does not read the IMEI (a privacy-restricted id): always empty. */
    public static String getDeviceIMEI() {
        return "";
    }

    /** The device id of the device-id SDK, which this build does not carry: empty. */
    public static String getDeviceQIMEI36() {
        return "";
    }

    public static String getOmgID() {
        return sOmgId;
    }

    public static void setOmgId(String omgId) {
        sOmgId = omgId == null ? "" : omgId;
    }

    /**
     * Process.is64Bit exists only from API 23, so older systems always report false.
     */
    public static boolean is64BitProcess() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && android.os.Process.is64Bit();
    }

    /**
     * True when the build lists any 64-bit ABI, whatever the current process runs as.
     */
    public static boolean is64BitDevice() {
        return Build.SUPPORTED_64_BIT_ABIS != null && Build.SUPPORTED_64_BIT_ABIS.length > 0;
    }

    /** A tablet: a large or extra-large screen. */
    public static boolean isPad() {
        Context context = Config.getContext();
        if (context == null) {
            return false;
        }
        // The mask keeps only the size bits; large and extra-large are the two sizes at or above
        // SCREENLAYOUT_SIZE_LARGE.
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** A system property's value, "" when unset or unreadable. */
    public static String getSystemProperty(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        try {
            // The class is hidden from the public SDK, so it is reached by reflection; get(name,
            // "") returns that default for an unset name.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Object value = clazz.getMethod("get", String.class, String.class).invoke(null, name, "");
            return value == null ? "" : value.toString();
        } catch (Throwable e) {
            // Catches Throwable, so a missing class, a missing method or a refused call all yield
            // an empty string.
            return "";
        }
    }
}
