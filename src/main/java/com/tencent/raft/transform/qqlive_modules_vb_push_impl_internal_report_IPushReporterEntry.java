/*
 * Registers PushReporterImpl as the unnamed implementation of IPushReporter and reports constant
 * key, process and scope values.
 */
package com.tencent.raft.transform;

import com.tencent.raft.raftframework.service.RAServiceEntry;
import com.tencent.submarine.business.push.PushReporterImpl;

/**
 * Entry of IPushReporter.
 *
 */

public class qqlive_modules_vb_push_impl_internal_report_IPushReporterEntry extends RAServiceEntry {
    public qqlive_modules_vb_push_impl_internal_report_IPushReporterEntry() {
        register("", PushReporterImpl.class);
    }

    @Override
    public String getKey() {
        // Keeps the internal_report segment, because every key keeps the interface's full package
        // path after com.tencent.
        return "qqlive_modules_vb_push_impl_internal_report_IPushReporter";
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
