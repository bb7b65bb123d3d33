/*
 * Supplies device details to the JCE layer from an IVBJCEDeviceInfo set through setDeviceInfoImpl,
 * and falls back to 0 or an empty string when none is set. IMEI and IMSI are cached in static
 * fields and refreshed by a background task.
 */
package com.tencent.qqlive.modules.vb.jce.impl;

/**
 * 设备信息类
 *
 */
class VBJCEDeviceInfo {

    private static String sIMEI = "";
    private static String sIMSI = "";

    static String getIMEI() {
        // Schedules a refresh through VBJCEExecutors and returns the cached value at once. The
        // first call therefore returns an empty string, and later calls see whatever an earlier
        // task stored. Each call queues another fetch.
        VBJCEExecutors.execute(new Runnable() {
            @Override
            public void run() {
                //这里放到子线程去获取
                sIMEI = sDeviceInfo == null ? "" : sDeviceInfo.getIMEI();
            }
        });
        return sIMEI;
    }

    static String getIMSI() {
        VBJCEExecutors.execute(new Runnable() {
            @Override
            public void run() {
                //这里放到子线程去获取
                sIMSI = sDeviceInfo == null ? "" : sDeviceInfo.getIMSI();
            }
        });
        return sIMSI;
    }

    static int getScreenWidth() {
        return sDeviceInfo == null ? 0 : sDeviceInfo.getScreenWidth();
    }

    static int getScreenHeight() {
        return sDeviceInfo == null ? 0 : sDeviceInfo.getScreenHeight();
    }

    static int getDeviceType() {
        return sDeviceInfo == null ? 0 : sDeviceInfo.getDeviceType();
    }

    static int getDensityDpi() {
        return sDeviceInfo == null ? 0 : sDeviceInfo.getDensityDpi();
    }

    static String getDeviceId() {
        return sDeviceInfo == null ? "" : sDeviceInfo.getDeviceId();
    }

    static String getDeviceModel() {
        return sDeviceInfo == null ? "" : sDeviceInfo.getDeviceModel();
    }

    /**
     * 外部注入实现
     */
    static void setDeviceInfoImpl(IVBJCEDeviceInfo deviceInfo) {
        sDeviceInfo = deviceInfo;
    }

    private static IVBJCEDeviceInfo sDeviceInfo;
}
