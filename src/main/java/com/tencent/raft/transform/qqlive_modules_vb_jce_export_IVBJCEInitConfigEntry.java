/*
 * Registers JCEServiceConfigImpl as the unnamed implementation of IVBJCEInitConfig and answers the
 * framework's queries with constant key, process and scope strings.
 */
package com.tencent.raft.transform;

import com.tencent.raft.raftframework.service.RAServiceEntry;
import com.tencent.submarine.init.config.JCEServiceConfigImpl;

/**
 * Entry of IVBJCEInitConfig.
 *
 */

public class qqlive_modules_vb_jce_export_IVBJCEInitConfigEntry extends RAServiceEntry {
    public qqlive_modules_vb_jce_export_IVBJCEInitConfigEntry() {
        register("", JCEServiceConfigImpl.class);
    }

    @Override
    public String getKey() {
        // The underscored form of the interface name, without its com.tencent. prefix.
        return "qqlive_modules_vb_jce_export_IVBJCEInitConfig";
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
