/*
 * Enables the XG SDK vendor push channels that fit the current handset. initOtherPushChannel tests
 * the device vendor, and for each vendor that matches it looks up that channel's VBPushChannelInfo
 * in VBPushConfig and passes it to XGPushConfig. Most vendor checks read Build.MODEL and
 * Build.MANUFACTURER, while one reads a system property through reflection. The checks are
 * independent ifs, so every vendor test that passes sets up its own channel.
 */
package com.tencent.qqlive.modules.vb.push.impl;

import android.content.Context;
import android.os.Build;

import com.tencent.android.tpush.XGPushConfig;
import com.tencent.qqlive.modules.vb.push.export.VBPushChannelInfo;
import com.tencent.qqlive.modules.vb.push.export.VBPushConfig;
import com.tencent.qqlive.modules.vb.push.export.VBPushPushChannelType;

import java.lang.reflect.Method;
import java.util.Locale;

class VBPushChannelHelper {

    private static final String TAG = "VBPushChannelHelper";

    /**
     * A null context throws at once. A null config only logs and returns, leaving every vendor
     * channel untouched. The channel info is looked up only for vendors whose check passes.
     */
    public static void initOtherPushChannel(Context context, VBPushConfig vbPushConfig) {
        VBPushLog.i(TAG, "start initOtherPushChannel");
        if (context == null) {
            throw new IllegalArgumentException("VBPushChannelHelper initOtherPushChannel Context is null !! ");
        }
        if (vbPushConfig == null) {
            VBPushLog.w(TAG, "initOtherPushChannel vbPushConfig is null !! ");
            return;
        }

        if (isXiaoMiManufacturer()){
            VBPushChannelInfo channel = vbPushConfig.getChannelInfoByType(VBPushPushChannelType.XIAOMI);
            initChannelXiaomi(context, channel);
        }
        if (isHuaWeiManufacturer()){
            VBPushChannelInfo channel = vbPushConfig.getChannelInfoByType(VBPushPushChannelType.HUAWEI);
            initChannelHuawei(context, channel);
        }
        if (isOppoManufacturer()){
            VBPushChannelInfo channel = vbPushConfig.getChannelInfoByType(VBPushPushChannelType.OPPO);
            initChannelOppo(context, channel);
        }
        if (isVivoManufacturer()){
            VBPushChannelInfo channel = vbPushConfig.getChannelInfoByType(VBPushPushChannelType.VIVO);
            initChannelVivo(context, channel);
        }
        if (isMEIZUManufacturer()){
            VBPushChannelInfo channel = vbPushConfig.getChannelInfoByType(VBPushPushChannelType.MEIZU);
            initChannelMeizu(context, channel);
        }

    }

    /**
     * A null channel info means the config has no entry for this type. The method then logs and
     * returns, skipping enableOtherPush as well as the credentials.
     */
    private static void initChannelXiaomi(Context context, VBPushChannelInfo vbPushChannelInfo){
        VBPushLog.i(TAG, "init Xiaomi push ...");
        if (vbPushChannelInfo == null) {
            VBPushLog.w(TAG, "initChannelXiaomi vbPushChannelInfo is null !! ");
            return;
        }
        XGPushConfig.enableOtherPush(context, true);
        // This type uses appId as the SDK app id and appKey as its key.
        XGPushConfig.setMiPushAppId(context, vbPushChannelInfo.appId);
        XGPushConfig.setMiPushAppKey(context, vbPushChannelInfo.appKey);
    }
    /**
     * Only turns on other push. No credentials from the channel info are passed, but a null info
     * still skips enabling.
     */
    private static void initChannelHuawei(Context context, VBPushChannelInfo vbPushChannelInfo){
        VBPushLog.i(TAG, "init Huawei push ...");
        if (vbPushChannelInfo == null) {
            VBPushLog.w(TAG, "initChannelHuawei vbPushChannelInfo is null !! ");
            return;
        }
        XGPushConfig.enableOtherPush(context, true);
    }
    private static void initChannelOppo(Context context, VBPushChannelInfo vbPushChannelInfo){
        VBPushLog.i(TAG, "init Oppo push ...");
        if (vbPushChannelInfo == null) {
            VBPushLog.w(TAG, "initChannelOppo vbPushChannelInfo is null !! ");
            return;
        }
        // For this type, the config's appKey becomes the SDK app id and appSecret becomes the SDK
        // app key, so entries for this type must be filled that way.
        XGPushConfig.setOppoPushAppId(context, vbPushChannelInfo.appKey);
        XGPushConfig.setOppoPushAppKey(context, vbPushChannelInfo.appSecret);
        XGPushConfig.enableOtherPush(context, true);
    }
    private static void initChannelVivo(Context context, VBPushChannelInfo vbPushChannelInfo){
        VBPushLog.i(TAG, "init Vivo push ...");
        if (vbPushChannelInfo == null) {
            VBPushLog.w(TAG, "initChannelVivo vbPushChannelInfo is null !! ");
            return;
        }
        // As with the type above, only a non-null info is required, and no credentials are passed.
        XGPushConfig.enableOtherPush(context, true);
    }
    private static void initChannelMeizu(Context context, VBPushChannelInfo vbPushChannelInfo){
        VBPushLog.i(TAG, "init Meizu push ...");
        if (vbPushChannelInfo == null) {
            VBPushLog.w(TAG, "initChannelMeizu vbPushChannelInfo is null !! ");
            return;
        }
        // This type passes appId as the app id and appSecret, not appKey, as the app key.
        XGPushConfig.setMzPushAppId(context, vbPushChannelInfo.appId);
        XGPushConfig.setMzPushAppKey(context, vbPushChannelInfo.appSecret);
        XGPushConfig.enableOtherPush(context, true);
    }


    /**
     * 通过反射 android.os.SystemProperties 获取手机对应的属性值
     *
     * @param key          属性名
     * @param defaultValue 读取失败时返回的值
     * @return 属性值
     */
    private static String getProperty(String key, String defaultValue) {
        // Calls the static SystemProperties.get(key, default) through reflection. The object
        // passed to invoke is ignored because the method is static. The lookup itself is given an
        // empty string as its default, so defaultValue is returned only when the reflection
        // throws, for example when the class is absent. The exception is then logged and printed.
        String value = defaultValue;
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getMethod("get", String.class, String.class);
            value = (String) get.invoke(clz, key, "");
        } catch (Exception e) {
            VBPushLog.e(TAG, e.getMessage());
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 判断是否为oppo或realme手机，依据 ro.product.manufacturer 属性
     *
     * @return true:是oppo或realme，false:否
     */
    public static boolean isOppoManufacturer() {
        // Reads the manufacturer property twice, making one reflective call per comparison, and
        // matches either of two brand names ignoring case. A value in upper case therefore matches
        // as well. If the property is unset, the lookup yields an empty string and both
        // comparisons are false.
        return getProperty("ro.product.manufacturer", "").equalsIgnoreCase("oppo")
                || getProperty("ro.product.manufacturer", "").equalsIgnoreCase("realme");
    }

    public static boolean isVivoManufacturer(){
        // True when the upper-cased model contains the vendor name, or when the upper-cased
        // manufacturer equals it exactly (compareTo returning 0 means equal). A model with the
        // name in lower case still matches after toUpperCase. Locale.ROOT keeps the upper-casing
        // independent of the device language, which matters for letters such as the Turkish dotted
        // i.
        return (Build.MODEL != null && Build.MODEL.toUpperCase(Locale.ROOT).contains("VIVO")) || (Build.MANUFACTURER.toUpperCase(Locale.ROOT).compareTo("VIVO") == 0);
    }
    public static boolean isXiaoMiManufacturer(){
        // Same rule as the check above, applied to its own vendor name.
        return (Build.MODEL != null && Build.MODEL.toUpperCase(Locale.ROOT).contains("XIAOMI")) || (Build.MANUFACTURER.toUpperCase(Locale.ROOT).compareTo("XIAOMI") == 0);
    }
    public static boolean isHuaWeiManufacturer(){
        return (Build.MODEL != null && Build.MODEL.toUpperCase(Locale.ROOT).contains("HUAWEI")) || (Build.MANUFACTURER.toUpperCase(Locale.ROOT).compareTo("HUAWEI") == 0);
    }
    public static boolean isMEIZUManufacturer(){
        return (Build.MODEL != null && Build.MODEL.toUpperCase(Locale.ROOT).contains("MEIZU")) || (Build.MANUFACTURER.toUpperCase(Locale.ROOT).compareTo("MEIZU") == 0);
    }
}
