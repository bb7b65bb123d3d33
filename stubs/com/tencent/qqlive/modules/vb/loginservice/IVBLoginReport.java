// Login SDK replacement (stand-in): the configuration that the app hands to the atomic login service.
package com.tencent.qqlive.modules.vb.loginservice;

import java.util.Map;

/** Where the login service sends its user events. */
public interface IVBLoginReport {
    void reportUserEvent(String eventId, Map<String, String> params);
}
