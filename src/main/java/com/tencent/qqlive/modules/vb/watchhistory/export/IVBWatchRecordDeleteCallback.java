package com.tencent.qqlive.modules.vb.watchhistory.export;

import java.util.List;

/**
 * End of a delete: the records deleted (null with clearAll for a clear-all).
 */
public interface IVBWatchRecordDeleteCallback {
    void onRecordDeleted(boolean success, List<VBWatchRecord> records, boolean clearAll);
}
