/*
 * Compares Build.MANUFACTURER, with null read as empty, against fixed names.
 */
package com.tencent.submarine.basic.basicapi.utils;

import android.os.Build;

/**
 * Which maker built the device.
 */
public class OEMUtils {
    private static boolean isManufacturer(String... names) {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        for (String name : names) {
            // Whole-name match with case ignored, so a manufacturer that merely contains a name
            // does not match.
            if (manufacturer.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isHuaWeiManufacturer() {
        // Either of the two names counts.
        return isManufacturer("HUAWEI", "HONOR");
    }

    public static boolean isMEIZUManufacturer() {
        return isManufacturer("Meizu");
    }

    public static boolean isOppoManufacturer() {
        return isManufacturer("OPPO");
    }

    public static boolean isOnePlusManufacturer() {
        return isManufacturer("OnePlus");
    }
}
