package com.tencent.submarine.proxy;

import com.tencent.submarine.business.config.main.BusinessConfigImpl;
import com.tencent.submarine.business.proxy.IBusinessConfig;
import com.tencent.submarine.business.proxy.ProxyContainer;

/**
 * Registers the app side's implementations of the business proxy interfaces at start, in every
 * process that runs business code.
 */
public class BusinessProxyHelper {
    public static void init() {
        ProxyContainer.register(IBusinessConfig.class, new BusinessConfigImpl());
    }

    /**
     * Service and mini-game processes: they show no pages, so they get no page-side proxies; the
     * configuration that init registers is all they use.
     */
    public static void initInServiceProc() {
    }
}
