/*
 * Reports whether the device is on Wi‑Fi or mobile data, for choosing timeouts.
 */
package com.tencent.submarine.basic.imageloaderimpl;

/**
 * @Description 预留当前的网络判断代理接口,具体网络判断自己实现
 */
public interface NetworkUtilProxy {
    boolean isWifi();

    boolean isMobile();
}
