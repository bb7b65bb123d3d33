/*
 * Describes IVBDomainNameIPExchangerInitConfig with two implementations:
 * DomainNameIPExchangerInitConfig under the empty name and ExchangerInitConfigInner under INNER.
 * It also returns fixed key, process and scope values.
 */
package com.tencent.raft.transform;

import com.tencent.qqlive.modules.vb.domainnameipexchanger.service.ExchangerInitConfigInner;
import com.tencent.raft.raftframework.service.RAServiceEntry;
import com.tencent.submarine.config.DomainNameIPExchangerInitConfig;

/**
 * Entry of IVBDomainNameIPExchangerInitConfig.
 *
 */

public class qqlive_modules_vb_domainnameipexchanger_export_IVBDomainNameIPExchangerInitConfigEntry extends RAServiceEntry {
    public qqlive_modules_vb_domainnameipexchanger_export_IVBDomainNameIPExchangerInitConfigEntry() {
        register("", DomainNameIPExchangerInitConfig.class);
        // The name INNER is uppercase, while the IVBNetInitConfig entry uses lowercase inner for
        // its second implementation.
        register("INNER", ExchangerInitConfigInner.class);
    }

    @Override
    public String getKey() {
        return "qqlive_modules_vb_domainnameipexchanger_export_IVBDomainNameIPExchangerInitConfig";
    }

    @Override
    public String[] getProcess() {
        return new String[]{"ALL"};
    }

    @Override
    public String getScope() {
        return "Singleton";
    }
}
