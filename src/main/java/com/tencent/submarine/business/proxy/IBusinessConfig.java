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

    int getCallerId();

    String getPlayerKey();

    String getCurrentGUID();

    /**
     * The GUID, waiting for it to be created when it does not exist yet.
     */
    String synGetGuid();

    String getOmgId();

    String getQimei36();

    /**
     * The WX login scope.
     */
    String getScope();
}
