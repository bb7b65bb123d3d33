/*
 * Supplies device identifiers, screen size and density, device type and model for the JCE module.
 */
package com.tencent.qqlive.modules.vb.jce.impl;

/**
 * 设备信息
 */
public interface IVBJCEDeviceInfo {
    String getIMEI();

    String getIMSI();

    int getScreenWidth();

    int getScreenHeight();

    int getDeviceType();

    int getDensityDpi();

    String getDeviceId();

    String getDeviceModel();
}
