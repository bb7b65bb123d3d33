/*
 * Builds a ROM fingerprint string from Android system properties. Together with
 * AnrDeviceRomStrategy and the SDK level, it decides whether ANR trace capture should be turned on
 * for this device.
 */
package com.tencent.submarine.crash;

import android.os.Build;
import android.text.TextUtils;

import com.tencent.submarine.basic.basicapi.utils.DeviceUtil;
import com.tencent.submarine.basic.injector.Config;

public class AnrDeviceUtils {

    private static final String PREFIX_MIUI_ROM = "XiaoMi/MIUI/";
    private static final String PREFIX_EMUI_ROM = "HuaWei/EMOTION/";
    private static final String PREFIX_OPPO_ROM = "Oppo/COLOROS/";
    private static final String PREFIX_VIVO_ROM = "vivo/FUNTOUCH/";
    private static final String MIUI_PROP_NAME = "ro.miui.ui.version.name";
    private static final String EMUI_PROP_NAME = "ro.build.version.emui";
    private static final String OPPO_PROP_NAME = "ro.build.version.opporom";
    private static final String VIVO_PROP_NAME = "ro.vivo.os.build.display.id";
    private static final String OTHER_PROP_NAME = "ro.build.fingerprint";
    private static final String OTHER_ROM_NAME = "ro.build.rom.id";
    private static final String FAIL_VALUE = "fail";

    /**
     * Tries the MIUI, EMUI, OPPO and vivo properties in that order. The first value that is
     * neither empty nor "fail" wins, with its vendor prefix added. For example, a MIUI value of
     * V125 gives XiaoMi/MIUI/V125.
     */
    protected static String getRomFingerPrint() {
        String result;
        // 小米
        result = DeviceUtil.getSystemProperty(MIUI_PROP_NAME);
        if (!TextUtils.isEmpty(result) && !TextUtils.equals(result, FAIL_VALUE)) {
            return PREFIX_MIUI_ROM + result;
        }

        // 华为
        result = DeviceUtil.getSystemProperty(EMUI_PROP_NAME);
        if (!TextUtils.isEmpty(result) && !TextUtils.equals(result, FAIL_VALUE)) {
            return PREFIX_EMUI_ROM + result;
        }

        // OPPO
        result = DeviceUtil.getSystemProperty(OPPO_PROP_NAME);
        if (!TextUtils.isEmpty(result) && !TextUtils.equals(result, FAIL_VALUE)) {
            return PREFIX_OPPO_ROM + result;
        }

        // vivo
        result = DeviceUtil.getSystemProperty(VIVO_PROP_NAME);
        if (!TextUtils.isEmpty(result) && !TextUtils.equals(result, FAIL_VALUE)) {
            return PREFIX_VIVO_ROM + result;
        }

        // Fallback: the build fingerprint and ROM id are joined by a slash. Null values become
        // empty, so the result always contains the "/". Unlike the vendor checks, a "fail" value
        // is kept as it is here.
        result = DeviceUtil.getSystemProperty(OTHER_PROP_NAME);
        if (result == null) {
            result = "";
        }
        String otherRoomName = DeviceUtil.getSystemProperty(OTHER_ROM_NAME);
        if (otherRoomName == null) {
            otherRoomName = "";
        }

        return result + "/" + otherRoomName;
    }

    protected static boolean isSupportBuildSdkVersion() {
        // Inclusive range from API 23 (M) to API 29 (Q); any older or newer release returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            return true;
        }
        return false;
    }


    protected static boolean isSupportCatchAnrTrace() {
        // A debug build skips the ROM list check but not the SDK range check. The fingerprint is
        // read from system properties again on every call.
        return (AnrDeviceRomStrategy.getInstance().isContainRom(AnrDeviceUtils.getRomFingerPrint()) || Config.isDebug()) && AnrDeviceUtils.isSupportBuildSdkVersion();
    }

}
