/*
 * Receives report data as an action name plus a map of named parameters.
 */
package com.tencent.qqlive.modules.vb.push.export;

import java.util.Map;

public interface IVBReportDataCallback {
    public void onReceived(String action,Map<String, Object> params);
}
