package com.tencent.submarine.proxy;

import com.tencent.submarine.business.config.main.BusinessConfigImpl;
import com.tencent.submarine.business.personalcenter.ui.PersonalCenterFrameset;
import com.tencent.submarine.business.proxy.IApp;
import com.tencent.submarine.business.proxy.IBusinessConfig;
import com.tencent.submarine.business.proxy.IBusinessData;
import com.tencent.submarine.business.proxy.IPersonalCenterApi;
import com.tencent.submarine.business.proxy.ISourcePageTracker;
import com.tencent.submarine.business.proxy.ProxyContainer;

/**
 * Registers the app's implementations of the business proxy interfaces at start.
 */
public final class BusinessProxyHelper {
    private BusinessProxyHelper() {
    }

    /** Every process the business runs in. */
    public static void init() {
        ProxyContainer.register(IBusinessConfig.class, new BusinessConfigImpl());
        ProxyContainer.register(ISourcePageTracker.class, new SourcePageTracker());
        ProxyContainer.register(IPersonalCenterApi.class, new PersonalCenterFrameset());
        ProxyContainer.register(IApp.class, new AppImpl());
        ProxyContainer.register(IBusinessData.class, new BusinessDataImpl());
    }

    /** The service and mini-game processes: they show no pages, so they get nothing more. */
    public static void initInServiceProc() {
    }
}
