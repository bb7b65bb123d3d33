/*
 * Describes IVBAppUpgradeConfigProvider to the framework. The constructor registers
 * UpgradeConfigImpl under the empty name, and the overrides return fixed key, process and scope
 * values.
 */
package com.tencent.raft.transform;

import com.tencent.raft.raftframework.service.RAServiceEntry;
import com.tencent.submarine.business.upgradeimpl.upgrade.UpgradeConfigImpl;

/**
 * Entry of IVBAppUpgradeConfigProvider.
 *
 */

public class qqlive_modules_vb_appupgrade_export_IVBAppUpgradeConfigProviderEntry extends RAServiceEntry {
    public qqlive_modules_vb_appupgrade_export_IVBAppUpgradeConfigProviderEntry() {
        register("", UpgradeConfigImpl.class);
    }

    @Override
    public String getKey() {
        // Matches the value RaftServiceEntryMap stores for this interface, without the trailing
        // Entry.
        return "qqlive_modules_vb_appupgrade_export_IVBAppUpgradeConfigProvider";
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
