/*
 * Registers TransportServiceConfig as the unnamed implementation of IVBTransportInitConfig and
 * reports fixed key, process and scope values.
 */
package com.tencent.raft.transform;

import com.tencent.raft.raftframework.service.RAServiceEntry;
import com.tencent.submarine.config.TransportServiceConfig;

/**
 * Entry of IVBTransportInitConfig.
 *
 */

public class qqlive_modules_vb_transportservice_impl_IVBTransportInitConfigEntry extends RAServiceEntry {
    public qqlive_modules_vb_transportservice_impl_IVBTransportInitConfigEntry() {
        register("", TransportServiceConfig.class);
    }

    @Override
    public String getKey() {
        // The impl segment comes from the interface's own package, unlike the export segment in
        // most other config keys.
        return "qqlive_modules_vb_transportservice_impl_IVBTransportInitConfig";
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
