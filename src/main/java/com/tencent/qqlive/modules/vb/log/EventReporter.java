/*
 * Interface for reporting an event key together with a map of extra string details.
 */
package com.tencent.qqlive.modules.vb.log;

import java.util.Map;

public interface EventReporter {
    void reportEvent(String eventKey, Map<String, String> extraInfo);
}
