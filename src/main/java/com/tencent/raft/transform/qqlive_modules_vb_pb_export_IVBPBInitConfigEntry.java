/*
 * Registers PBServiceConfig under the empty name for IVBPBInitConfig and reports a fixed key,
 * process list and scope.
 */
package com.tencent.raft.transform;

import com.tencent.raft.raftframework.service.RAServiceEntry;
import com.tencent.submarine.config.PBServiceConfig;

/**
 * Entry of IVBPBInitConfig.
 *
 */

public class qqlive_modules_vb_pb_export_IVBPBInitConfigEntry extends RAServiceEntry {
    public qqlive_modules_vb_pb_export_IVBPBInitConfigEntry() {
        register("", PBServiceConfig.class);
    }

    @Override
    public String getKey() {
        // Equals RaftServiceEntryMap's value for this interface without the Entry suffix.
        return "qqlive_modules_vb_pb_export_IVBPBInitConfig";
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
