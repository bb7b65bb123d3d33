package com.tencent.qqlive.modules.vb.watchhistory.export;

import java.util.List;

/**
 * Watches each merge of cloud records into the local ones: the user, whether the database write
 * worked, the server's data version and the records updated and deleted.
 */
public interface IVBCloudDataMergeMonitor {
    void onCloudDataMerge(String userId, boolean mergeResult, long serverVersion, List<VBWatchRecord> updateList,
            List<VBWatchRecord> deletedList);
}
