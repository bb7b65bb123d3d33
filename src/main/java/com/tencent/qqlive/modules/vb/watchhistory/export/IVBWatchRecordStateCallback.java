package com.tencent.qqlive.modules.vb.watchhistory.export;

/**
 * Watch-history state changes: the records changed, the local records are loaded, a pull from the
 * cloud ended.
 */
public interface IVBWatchRecordStateCallback {
    void onDataChange();

    void onDataReady();

    void onDataRefreshed();
}
