/*
 * Registers VBNetworkInitConfig as the unnamed implementation of IVBNetworkInitConfig and returns
 * constant key, process and scope strings.
 */
package com.tencent.raft.transform;

import com.tencent.raft.raftframework.service.RAServiceEntry;
import com.tencent.submarine.config.VBNetworkInitConfig;

/**
 * Entry of IVBNetworkInitConfig.
 *
 */

public class qqlive_modules_vb_networkservice_export_IVBNetworkInitConfigEntry extends RAServiceEntry {
    public qqlive_modules_vb_networkservice_export_IVBNetworkInitConfigEntry() {
        register("", VBNetworkInitConfig.class);
    }

    @Override
    public String getKey() {
        return "qqlive_modules_vb_networkservice_export_IVBNetworkInitConfig";
    }

    @Override
    public String[] getProcess() {
        // The array is built anew on every call, so changing the returned array has no effect on
        // later calls.
        return new String[]{"ALL"};
    }

    @Override
    public String getScope() {
        return "Singleton";
    }
}
