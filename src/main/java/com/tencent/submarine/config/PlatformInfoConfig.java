package com.tencent.submarine.config;

import com.tencent.submarine.basic.basicapi.utils.DeviceUtil;
import com.tencent.submarine.basic.log.QQLiveLog;

/**
 * The platform the app runs on (app version, system version, device), gathered once at start for
 * the log.
 */
public class PlatformInfoConfig {
    private static final String TAG = "PlatformInfoConfig";
    private static final PlatformInfoConfig INSTANCE = new PlatformInfoConfig();

    public static PlatformInfoConfig getInstance() {
        return INSTANCE;
    }

    public void init() {
        QQLiveLog.i(TAG, "app " + DeviceUtil.getVersionName() + ", android " + DeviceUtil.getOSVersion()
                + ", device " + DeviceUtil.getManufacturer() + " " + DeviceUtil.getDeviceModel()
                + (DeviceUtil.is64BitProcess() ? ", 64-bit" : ", 32-bit"));
    }
}
