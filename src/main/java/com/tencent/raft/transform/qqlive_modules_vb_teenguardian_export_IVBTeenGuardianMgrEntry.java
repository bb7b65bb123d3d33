/*
 * Registers VBTeenGuardianMgrImpl under the empty name for IVBTeenGuardianMgr and answers with
 * constant key, process and scope strings.
 */
package com.tencent.raft.transform;

import com.tencent.raft.raftframework.service.RAServiceEntry;
import com.tencent.submarine.teenguardian.VBTeenGuardianMgrImpl;

/**
 * Entry of IVBTeenGuardianMgr.
 *
 */

public class qqlive_modules_vb_teenguardian_export_IVBTeenGuardianMgrEntry extends RAServiceEntry {
    public qqlive_modules_vb_teenguardian_export_IVBTeenGuardianMgrEntry() {
        register("", VBTeenGuardianMgrImpl.class);
    }

    @Override
    public String getKey() {
        // Built from the interface's package path after com.tencent., with the dots turned into
        // underscores.
        return "qqlive_modules_vb_teenguardian_export_IVBTeenGuardianMgr";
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
