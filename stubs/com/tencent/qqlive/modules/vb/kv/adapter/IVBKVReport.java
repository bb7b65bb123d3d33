/*
 * Replacement of the key-value SDK's report hook (the maker's KV SDK is not used): where the
 * store's events are reported.
 */
package com.tencent.qqlive.modules.vb.kv.adapter;

import java.util.Map;

public interface IVBKVReport {
    void report(String eventName, Map<String, Object> params);

    void samplingReport(String eventName, Map<String, Object> params);
}
