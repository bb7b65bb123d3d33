/*
 * Describes IVBNetInitConfig with two implementations: VBNetConfig under the empty name and
 * VBNetInitConfigInnerImpl under inner. It returns fixed key, process and scope values.
 */
package com.tencent.raft.transform;

import com.tencent.qqlive.modules.vb.netstate.service.VBNetInitConfigInnerImpl;
import com.tencent.raft.raftframework.service.RAServiceEntry;
import com.tencent.submarine.config.VBNetConfig;

/**
 * Entry of IVBNetInitConfig.
 *
 */

public class qqlive_modules_vb_netstate_export_IVBNetInitConfigEntry extends RAServiceEntry {
    public qqlive_modules_vb_netstate_export_IVBNetInitConfigEntry() {
        register("", VBNetConfig.class);
        // Registered after the unnamed implementation, following constructor order. The lowercase
        // name differs from the INNER used by the domain-name exchanger entry.
        register("inner", VBNetInitConfigInnerImpl.class);
    }

    @Override
    public String getKey() {
        return "qqlive_modules_vb_netstate_export_IVBNetInitConfig";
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
