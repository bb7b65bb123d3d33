package com.tencent.submarine.network;

import com.tencent.submarine.business.tab.manager.TabManagerHelper;

/**
 * Remote (tab) switches of the transport service.
 */
public class TransportServiceTabConfig {
    private static final String KEY_EXCHANGER_ENABLE = "domainname_ip_exchanger_enable";
    private static final TransportServiceTabConfig INSTANCE = new TransportServiceTabConfig();

    public static TransportServiceTabConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Whether domain names go through the domain-name/IP exchanger; off unless the config says so.
     */
    public boolean isExchangerEnable() {
        return TabManagerHelper.getConfigBool(KEY_EXCHANGER_ENABLE, false);
    }
}
