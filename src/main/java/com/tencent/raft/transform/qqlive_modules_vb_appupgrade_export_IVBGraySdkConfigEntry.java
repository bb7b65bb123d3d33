/*
 * Registers GraySdkConfig as the unnamed implementation of IVBGraySdkConfig and reports a fixed
 * key, the single process value ALL and the scope Singleton.
 */
package com.tencent.raft.transform;

import com.tencent.raft.raftframework.service.RAServiceEntry;
import com.tencent.submarine.business.upgradeimpl.upgrade.inject.GraySdkConfig;

/**
 * Entry of IVBGraySdkConfig.
 *
 */

public class qqlive_modules_vb_appupgrade_export_IVBGraySdkConfigEntry extends RAServiceEntry {
    public qqlive_modules_vb_appupgrade_export_IVBGraySdkConfigEntry() {
        // The constructor makes this call, so the class is recorded each time this entry is
        // instantiated.
        register("", GraySdkConfig.class);
    }

    @Override
    public String getKey() {
        return "qqlive_modules_vb_appupgrade_export_IVBGraySdkConfig";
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
