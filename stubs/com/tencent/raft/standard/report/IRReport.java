// Replacement for the RAFT component standard (outside SDK): reports a component's events.
package com.tencent.raft.standard.report;

import java.util.Map;

public interface IRReport {
    boolean report(String eventName, Map<String, String> params);
}
