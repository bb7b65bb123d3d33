package com.tencent.submarine.business.watchrecord;

import com.tencent.qqlive.modules.vb.watchhistory.export.IVBWatchRecordDeleteCallback;
import com.tencent.qqlive.modules.vb.watchhistory.export.IVBWatchRecordStateCallback;
import com.tencent.qqlive.modules.vb.watchhistory.export.VBWatchRecord;
import com.tencent.qqlive.modules.vb.watchhistory.impl.VBWatchHistoryManager;

import java.util.List;

/**
 * The app's access to the watch history: records kept locally and synced with the cloud.
 */
public final class WatchRecordServer {
    private static final WatchRecordServer INSTANCE = new WatchRecordServer();

    private WatchRecordServer() {
    }

    public static WatchRecordServer getInstance() {
        return INSTANCE;
    }

    private static VBWatchHistoryManager manager() {
        return VBWatchHistoryManager.getInstance();
    }

    /** Readies the local store and pulls the cloud's records. */
    public void prepare() {
        manager().prepare();
    }

    public List<VBWatchRecord> getAllWatchRecords() {
        return manager().getAllWatchRecords();
    }

    /** The record of the video (lid, cid, vid and title make its key), or null. */
    public VBWatchRecord getWatchRecord(String lid, String cid, String vid, String title) {
        return manager().getWatchRecord(vid, cid, lid, title);
    }

    public void deleteWatchRecords(List<VBWatchRecord> records, boolean deleteAll, IVBWatchRecordDeleteCallback callback) {
        manager().deleteWatchRecords(records, deleteAll, callback);
    }

    public void uploadAllWatchRecord() {
        manager().uploadAllWatchRecords();
    }

    public void clearAllLocalWatchRecord() {
        manager().clearAllLocalData();
    }

    public void registerRecordStateCallback(IVBWatchRecordStateCallback callback) {
        manager().registerWatchRecordStateCallback(callback);
    }

    public void unregisterRecordStateCallback(IVBWatchRecordStateCallback callback) {
        manager().unregisterWatchRecordStateCallback(callback);
    }
}
