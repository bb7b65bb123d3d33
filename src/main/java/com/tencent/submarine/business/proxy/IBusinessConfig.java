package com.tencent.submarine.business.proxy;

/**
 * App build and channel configuration that business code reaches through ProxyContainer.
 */
public interface IBusinessConfig {
    String getWXAppId();

    String getQQAppId();

    int getMarketChannelId();

    int getPlayerPlatform();

    String getDeviceABIs();
}
