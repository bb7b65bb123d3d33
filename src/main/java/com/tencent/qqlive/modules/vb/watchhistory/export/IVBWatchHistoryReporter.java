package com.tencent.qqlive.modules.vb.watchhistory.export;

/**
 * Reports the result code of one watch-history operation (local_add, cloud_fetch, ...).
 */
public interface IVBWatchHistoryReporter {
    void report(String key, String code);
}
