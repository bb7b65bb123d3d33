package com.tencent.submarine.business.proxy;

import android.content.Context;

/**
 * App data (protocol URLs, device rank) that business code reaches through ProxyContainer.
 */
public interface IBusinessData {
    String getServiceUrl();

    String getPrivacyUrl();

    String getDeviceRank(Context context);
}
