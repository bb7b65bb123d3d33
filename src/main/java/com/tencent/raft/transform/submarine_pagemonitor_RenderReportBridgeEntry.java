/*
 * Registers RenderReportBridgeImpl under the empty name for RenderReportBridge and reports a fixed
 * key, a process list and the scope Singleton.
 */
package com.tencent.raft.transform;

import com.tencent.raft.raftframework.service.RAServiceEntry;
import com.tencent.submarine.pagemonitor.RenderReportBridgeImpl;

/**
 * Entry of RenderReportBridge.
 *
 */

public class submarine_pagemonitor_RenderReportBridgeEntry extends RAServiceEntry {
    public submarine_pagemonitor_RenderReportBridgeEntry() {
        register("", RenderReportBridgeImpl.class);
    }

    @Override
    public String getKey() {
        return "submarine_pagemonitor_RenderReportBridge";
    }

    @Override
    public String[] getProcess() {
        // Holds one empty string rather than ALL, which makes this the only entry shown that
        // differs here. A new array is built on each call.
        return new String[]{""};
    }

    @Override
    public String getScope() {
        return "Singleton";
    }
}
