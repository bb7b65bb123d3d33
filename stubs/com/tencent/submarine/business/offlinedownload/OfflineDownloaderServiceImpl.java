/*
 * Tasks are kept in a concurrent map keyed by vid + "|" + definition, and a repeated start or a
 * resume of the same pair keeps the first record. Nothing is fetched and the stored listener is
 * never called, so callers never hear of progress or completion, unlike with the real engine.
 */
package com.tencent.submarine.business.offlinedownload;

import com.tencent.qqlive.modules.vb.offlinedownload.export.IVBDownloadRecord;
import com.tencent.submarine.business.offlinedownload.api.IOfflineDownloaderService;
import com.tencent.submarine.business.offlinedownload.api.OfflineDownloadListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the offline video download engine (an outside SDK the build does not have): it
 * keeps the tasks it is given as records that never progress, and downloads nothing.
 */
class OfflineDownloaderServiceImpl implements IOfflineDownloaderService {
    private final Map<String, Record> mRecords = new ConcurrentHashMap<>();
    private OfflineDownloadListener mListener;

    @Override
    public void setDownloadListener(OfflineDownloadListener listener) {
        mListener = listener;
    }

    @Override
    public void startDownload(String vid, String definition, boolean isAutoDownload, boolean checkNetwork,
            boolean needVideoAllFiles, Map<String, String> extParamMap) {
        mRecords.putIfAbsent(vid + "|" + definition, new Record(vid, definition));
    }

    @Override
    public void resumeDownload(String vid, String definition, boolean isUserAction, Map<String, String> extParamMap) {
        startDownload(vid, definition, false, false, false, extParamMap);
    }

    @Override
    public boolean stopDownload(String vid, String definition) {
        // Nothing is paused or changed here; the result only tells whether a record exists for
        // that vid and definition.
        return mRecords.containsKey(vid + "|" + definition);
    }

    @Override
    public boolean removeDownload(String vid, String definition) {
        return mRecords.remove(vid + "|" + definition) != null;
    }

    @Override
    public IVBDownloadRecord queryDownload(String cid, String definition) {
        return mRecords.get(cid + "|" + definition);
    }

    @Override
    public List<IVBDownloadRecord> getUnFinishedRecords() {
        return new ArrayList<>(mRecords.values());
    }

    @Override
    public void deinit() {
        mRecords.clear();
    }

    @Override
    public String getCompVersion() {
        return "0";
    }

    @Override
    public void setCanDownloadAndPlay(boolean canDownloadAndPlay) {
    }

    @Override
    public void pushEvent(int eventID) {
    }

    @Override
    public void setOfflineDownloadMultCount(int multCount) {
    }

    @Override
    public void setUserData(Map<String, Object> userData) {
    }

    @Override
    public void setTryAccelerate(boolean tryAccelerate) {
    }

    @Override
    public void startUpdateRecordByIndex(int bAllowDownloadIn4G) {
    }

    @Override
    public void setCookie(String cookie) {
    }

    @Override
    public void setUpc(String upc) {
    }

    @Override
    public void setVideoStorage(String id, String path) {
    }

    @Override
    public void removeVideoStorage(String id) {
    }

    @Override
    public void switchVideoStorage(String id) {
    }

    private static final class Record implements IVBDownloadRecord {
        private final String mVid;
        private final String mFormat;

        Record(String vid, String format) {
            mVid = vid;
            mFormat = format;
        }

        @Override public String getRecordId() { return mVid + "|" + mFormat; }
        @Override public String getVid() { return mVid; }
        @Override public String getFormat() { return mFormat; }
        @Override public int getState() { return 0; }
        @Override public long getFileSize() { return 0; }
        @Override public int getErrorCode() { return 0; }
        @Override public int getDuration() { return 0; }
        @Override public long getCurrentSize() { return 0; }
        @Override public boolean isCharge() { return false; }
        @Override public boolean isDrm() { return false; }
        @Override public int getAccelerateSpeed() { return 0; }
        @Override public long getPlayDuration() { return 0; }
        @Override public int getDownloadType() { return 0; }
        @Override public int getExtendErrorCode() { return 0; }
    }
}
