/*
 * Stand-in for the hot-patch SDK (an outside SDK this build does not carry): it keeps the device
 * and user facts it is given; a received patch is only logged, none is ever applied.
 */
package com.tencent.rfix.lib;

import android.util.Log;

public class RFix {
    private static final RFix INSTANCE = new RFix();

    private String mAppId;
    private String mDeviceId;
    private String mUserId;
    private String mDeviceModel;
    private String mDeviceManufacturer;

    public static RFix getInstance() {
        return INSTANCE;
    }

    void init(String appId) {
        mAppId = appId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void setDeviceModel(String deviceModel) {
        mDeviceModel = deviceModel;
    }

    public void setDeviceManufacturer(String deviceManufacturer) {
        mDeviceManufacturer = deviceManufacturer;
    }

    public void onPatchReceived(String patchPath) {
        Log.i("RFix", "patch received, not applied: " + patchPath);
    }
}
