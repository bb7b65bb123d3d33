package com.tencent.qqlive.modules.vb.watchhistory.export;

/**
 * End of a record update (written to the local database).
 */
public interface IVBWatchRecordUpdateCallback {
    void onRecordUpdated(VBWatchRecord record);
}
