/*
 * Describes the ILaunchTaskConfig service to the framework. The constructor registers
 * LaunchTaskConfigImpl under the empty name, and the getters report its key, process list and
 * scope as fixed strings.
 */
package com.tencent.raft.transform;

import com.tencent.raft.raftframework.service.RAServiceEntry;
import com.tencent.submarine.init.config.LaunchTaskConfigImpl;

/**
 * Entry of ILaunchTaskConfig.
 *
 */

public class qqlive_module_launchtask_ILaunchTaskConfigEntry extends RAServiceEntry {
    public qqlive_module_launchtask_ILaunchTaskConfigEntry() {
        register("", LaunchTaskConfigImpl.class);
    }

    @Override
    public String getKey() {
        return "qqlive_module_launchtask_ILaunchTaskConfig";
    }

    @Override
    public String[] getProcess() {
        // A new array is built on each call, so a caller that changes it cannot affect later
        // calls.
        return new String[]{"ALL"};
    }

    @Override
    public String getScope() {
        return "Singleton";
    }
}
