/*
 * Keeps an in-memory cache of the current user's watch records, together with maps of local
 * updates and local deletions that still need to reach the cloud. All changes are posted to one
 * Handler looper. On construction, and after a login change, the database is read in batches. The
 * read callback sets the data version, runs cloud tasks that were queued while the version was -1,
 * and at load end pushes the pending local changes and any noted clear-all. Cloud responses come
 * back through CloudOperatorCallback and are merged by DataMerger, which holds incremental results
 * until the database load ends. Listeners are told when data is prepared, when the set changes and
 * when a pull ends.
 */
package com.tencent.qqlive.modules.vb.watchhistory.impl;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.tencent.qqlive.modules.vb.watchhistory.export.IVBWatchRecordDeleteCallback;
import com.tencent.qqlive.modules.vb.watchhistory.export.IVBWatchRecordUpdateCallback;
import com.tencent.qqlive.modules.vb.watchhistory.export.VBWatchHistoryServiceProtocolType;
import com.tencent.qqlive.modules.vb.watchhistory.export.VBWatchRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 同步中心，负责处理接口请求、数据库加载、数据操作、分发数据。
 */
class WatchRecordSyncCenter {
    private static final String TAG = "WatchRecordSyncCenter";

    /**
     * Concurrent because the read methods below access it straight from the caller's thread
     * without posting. The two plain maps are touched only inside posted tasks and callbacks built
     * on the handler's looper.
     */
    private final Map<String, VBWatchRecord> mMap = new ConcurrentHashMap<>();
    /**
     * Records deleted locally and not yet confirmed by the cloud, keyed by keyId. Their viewDate
     * holds the deletion time, which is compared against later updates.
     */
    private final Map<String, VBWatchRecord> mLocalDeletedMap = new HashMap<>();
    /**
     * Local changes awaiting upload. Database rows loaded with an empty recordId are also placed
     * here.
     */
    private final Map<String, VBWatchRecord> mLocalUpdateMap = new HashMap<>();

    private final Handler mExecutor;
    private final IWatchRecordCloudOperator mCloudOperator;
    private final IWatchRecordCloudOperator.WatchRecordCloudOperatorCallback mCloudCallback;
    private final WatchRecordLocalOperator mLocalOperator = new WatchRecordLocalOperator();
    private final DataMerger mDataMerger = new DataMerger();
    /**
     * Cloud requests deferred while mDataVersion is still -1. They are run and cleared in
     * onDataLoadStart and discarded by resetState.
     */
    private final List<Runnable> mPendingTasks = new ArrayList<>();
    private final DataStateChangedListener mDataStateListener;
    /**
     * The current database read callback, kept so that a newer load or a full cloud update can
     * interrupt it.
     */
    private WatchRecordLocalOperator.ReadCallback mLocalCallback;

    private String mUserId = "";
    /**
     * -1 means the version is not yet known. It is set from the database in onDataLoadStart and
     * later from cloud merges whose dataVer is nonzero.
     */
    private long mDataVersion = -1;


    WatchRecordSyncCenter(Looper looper, DataStateChangedListener listener) {
        mExecutor = new Handler(looper);
        mDataStateListener = listener;
        // Bound to the handler's looper so that cloud results are merged on the same thread as the
        // other state changes.
        mCloudCallback = new CloudOperatorCallback(mExecutor.getLooper());

        if (ConfigHolder.getConfig().getProtocolType() == VBWatchHistoryServiceProtocolType.VBWatchHistoryServiceJCEProtocol) {
            mCloudOperator = new WatchRecordCloudOperator();
        } else {
            mCloudOperator = new WatchRecordPBCloudOperator();
        }
        mCloudOperator.setCallback(mCloudCallback);

        // Posted, so the first user-id read and database load run on the looper thread.
        execute(() -> {
            updateCurrentUserId();
            triggerLoadDatabaseRecords();
        });
    }

    void callClearAllRecords(final IVBWatchRecordDeleteCallback callback) {
        execute(() -> clearAllRecordsInternal(callback));
    }

    void callCommitUpdatedRecord(VBWatchRecord record, final IVBWatchRecordUpdateCallback callback) {
        execute(() -> updateRecordLocalInternal(record, callback));
    }

    void callDeleteRecords(final List<VBWatchRecord> list, final IVBWatchRecordDeleteCallback callback) {
        execute(() -> deleteRecordsInternal(list, callback));
    }

    void callEraseLocalDatabase() {
        execute(this::eraseLocalDatabaseInternal);
    }

    void callPull() {
        // This check runs on the caller's thread against whatever mUserId is currently visible.
        // When it is called from notifyLoginStateChanged, pullInternal is posted and runs only
        // after that task finishes.
        if (TextUtils.isEmpty(mUserId)) {
            HistoryLog.i(TAG, "callPull 用户未登录，不请求数据");
            return;
        }
        execute(this::pullInternal);
    }

    /**
     * 拉取本地改变数据，并将数据推送到云
     */
    void callPushUpdatedRecords() {
        execute(this::updateRecordCloudInternal);
    }

    void notifyLoginStateChanged(int reason) {
        // resetState runs before the reload so that the old read is interrupted and the version is
        // back at -1. Any pull posted here is therefore queued in mPendingTasks until the new load
        // reports its version. Only reason 1 pulls and changes the local operator's user id.
        execute(() -> {
            resetState();
            updateCurrentUserId();
            triggerLoadDatabaseRecords();
            if (reason == 1) {
                callPull();
                mLocalOperator.changeUserIdAsync(mUserId);
            }
            dispatchDataSetChanged();
        });
    }

    /**
     * 从缓存读取历史记录
     */
    List<VBWatchRecord> readAllWatchRecord(Comparator<VBWatchRecord> comparator) {
        // Sorts a snapshot copy, so the concurrent map itself is never reordered.
        List<VBWatchRecord> result = new ArrayList<>(mMap.values());
        if (comparator != null) {
            Collections.sort(result, comparator);
        }
        return result;
    }

    VBWatchRecord readWatchRecord(String keyId) {
        return mMap.get(keyId);
    }

    int readWatchRecordTotalCount() {
        return mMap.size();
    }

    void setCloudDataMergeListener(CloudDataMergeActionListener listener) {
        mDataMerger.setListener(listener);
    }

    interface CloudDataMergeActionListener {
        void onCloudDataMerge(String userId, boolean mergeResult, long serverVersion, List<VBWatchRecord> updateList, List<VBWatchRecord> deletedList);
    }

    interface DataStateChangedListener {
        void onDataPrepared();

        void onDataSetChanged();

        void onPullEnd(boolean fetchResult);
    }


    private void clearAllRecordsInternal(final IVBWatchRecordDeleteCallback callback) {
        // Memory is wiped and a note is written only after the disk clear succeeds. The callback
        // is still invoked on failure, with a null list and the clear-all flag set.
        mLocalOperator.clearAllAsync(mUserId, new WatchRecordLocalOperator.ClearCallback(mExecutor.getLooper()) {
            @Override
            public void onClearEnd(boolean success) {
                if (success) {
                    // 立即将清除数据的请求落地到磁盘中
                    LocalUserClearAllActionNote.writeDown(mUserId, mDataVersion);
                    // 清除成功后，清理所有内存数据
                    wipeMemoryData();
                    // 通知数据被清除
                    dispatchDataSetChanged();
                    // 执行清除服务端数据的请求
                    Runnable task = new Runnable() {
                        @Override
                        public void run() {
                            // The version is read through the note when the task actually runs, so
                            // a deferred request passes the mDataVersion that the database
                            // reported.
                            long clearAllRequestVersion = LocalUserClearAllActionNote.readVersion(mUserId, mDataVersion);
                            mCloudOperator.clearAllRecordsAsync(clearAllRequestVersion);
                        }
                    };
                    // Cloud calls need a known version. While the version is -1, the task waits in
                    // mPendingTasks.
                    if (mDataVersion >= 0) {
                        task.run();
                    } else {
                        mPendingTasks.add(task);
                    }
                }

                if (callback != null) {
                    callback.onRecordDeleted(success, null, true);
                }
            }
        });
    }

    private void deleteRecordsInternal(final List<VBWatchRecord> list, final IVBWatchRecordDeleteCallback callback) {
        // A null or empty list returns without invoking the callback.
        if (list == null || list.isEmpty()) {
            return;
        }

        // 标记删除日期为当前毫秒格式的时间
        long nowTime = ConfigHolder.getConfig().getNowTimeMillis();
        // Overwriting viewDate makes each record carry its deletion time. Later cloud updates that
        // are older than this time are ignored.
        for (VBWatchRecord record : list) {
            record.viewDate = nowTime;
        }

        mLocalOperator.deleteAsync(mUserId, list, new WatchRecordLocalOperator.ModifyCallback(mExecutor.getLooper()) {
            @Override
            protected void onModifyEnd(boolean success, int errorCode, List<VBWatchRecord> records) {
                if (success) {
                    for (VBWatchRecord record : records) {
                        String keyId = record.getKeyId();
                        mMap.remove(keyId);
                        // Dropping the pending update stops a later upload from bringing the
                        // record back. Records with an empty keyId leave the cache but are not
                        // queued for deletion.
                        mLocalUpdateMap.remove(keyId);
                        // 加入本地删除列表，等待同步到云端
                        if (!TextUtils.isEmpty(keyId)) {
                            mLocalDeletedMap.put(keyId, record);
                        }
                    }
                    // 通知数据被删除
                    dispatchDataSetChanged();

                    // 执行记录删除的请求
                    Runnable task = new Runnable() {
                        @Override
                        public void run() {
                            // Sends the whole deletion map, not just this batch, so earlier
                            // deletions that were never confirmed are retried too.
                            mCloudOperator.deleteRecordsAsync(mDataVersion, new ArrayList<>(mLocalDeletedMap.values()));
                        }
                    };
                    if (mDataVersion >= 0) {
                        task.run();
                    } else {
                        mPendingTasks.add(task);
                    }
                }

                if (callback != null) {
                    callback.onRecordDeleted(success, records, false);
                }

                HistoryReporter.report("local_remove", success);
            }
        });
    }

    private void dispatchDataPrepared() {
        if (mDataStateListener != null) {
            mDataStateListener.onDataPrepared();
        }
    }

    private void dispatchDataSetChanged() {
        if (mDataStateListener != null) {
            mDataStateListener.onDataSetChanged();
        }
    }

    private void dispatchPullEnd(boolean result) {
        if (mDataStateListener != null) {
            mDataStateListener.onPullEnd(result);
        }
    }

    private void eraseLocalDatabaseInternal() {
        // The state is reset and reloaded whether or not the erase succeeded.
        mLocalOperator.eraseAsync(new WatchRecordLocalOperator.ClearCallback(mExecutor.getLooper()) {
            @Override
            protected void onClearEnd(boolean success) {
                resetState();
                triggerLoadDatabaseRecords();
                dispatchDataSetChanged();
            }
        });
    }

    private void execute(Runnable task) {
        mExecutor.post(task);
    }

    /**
     * Uses the same defer-until-versioned pattern as the delete and clear paths.
     */
    private void pullInternal() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                mCloudOperator.fetchAsync(mDataVersion);
            }
        };
        if (mDataVersion >= 0) {
            task.run();
        } else {
            mPendingTasks.add(task);
        }
    }

    private void resetState() {
        mDataVersion = -1;
        mPendingTasks.clear();
        // The current read callback is interrupted before the memory wipe, and a fresh load must
        // follow through triggerLoadDatabaseRecords.
        mLocalOperator.interrupt(mLocalCallback);
        mDataMerger.reset();
        wipeMemoryData();
    }

    private void triggerLoadDatabaseRecords() {
        // Interrupts any earlier read so that only the newest callback feeds the maps.
        if (mLocalCallback != null) {
            mLocalOperator.interrupt(mLocalCallback);
        }
        mLocalCallback = new DatabaseOperateReadCallback(mExecutor.getLooper());
        mLocalOperator.readAllAsync(mUserId, mLocalCallback);
    }

    private void updateCurrentUserId() {
        mUserId = HistoryLoginManager.getInstance().getUserId();
    }

    private void updateRecordCloudInternal() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Uploads a snapshot of every pending local update, taken when the task runs.
                mCloudOperator.updateRecordsAsync(mDataVersion, new ArrayList<>(mLocalUpdateMap.values()));
            }
        };
        if (mDataVersion >= 0) {
            task.run();
        } else {
            mPendingTasks.add(task);
        }
    }

    private void updateRecordLocalInternal(VBWatchRecord record, final IVBWatchRecordUpdateCallback callback) {
        // Both early returns skip the callback.
        if (record == null) {
            return;
        }

        String keyId = record.getKeyId();
        if (TextUtils.isEmpty(keyId)) {
            return;
        }

        // 标记观看日期为当前毫秒格式的时间
        record.viewDate = ConfigHolder.getConfig().getNowTimeMillis();

        // 删除列表中存在相应数据，比对时间，只更新最新观看的记录，剔除删除列表中被更新数据
        VBWatchRecord deleted = mLocalDeletedMap.get(keyId);
        if (deleted != null) {
            // The update is dropped only when the stored deletion time is later than the fresh
            // now, for example deleted at 5000 and now 4000.
            if (deleted.viewDate > record.viewDate) {
                return;
            }
            mLocalDeletedMap.remove(keyId);
        }

        // Memory and the upload map are updated, and listeners notified, before the disk write
        // finishes. The callback gets the first returned record whatever the success flag.
        mMap.put(keyId, record);
        mLocalUpdateMap.put(keyId, record);
        dispatchDataSetChanged();

        mLocalOperator.updateAsync(mUserId, record, new WatchRecordLocalOperator.ModifyCallback(mExecutor.getLooper()) {
            @Override
            protected void onModifyEnd(boolean success, int errorCode, List<VBWatchRecord> records) {
                if (callback != null) {
                    callback.onRecordUpdated(records.get(0));
                }
                HistoryReporter.report("local_add", success);
            }
        });
    }

    private void wipeMemoryData() {
        mMap.clear();
        mLocalDeletedMap.clear();
        mLocalUpdateMap.clear();
    }


    private class CloudOperatorCallback extends IWatchRecordCloudOperator.WatchRecordCloudOperatorCallback {

        private CloudOperatorCallback(Looper looper) {
            super(looper);
        }

        @Override
        public void onCloudDeleted(int requestErrorCode, CloudMergeBox mergeBox, boolean clearAll) {
            // A response counts as successful only with request code 0 and a non-null merge box.
            boolean isSuccessful = requestErrorCode == 0 && mergeBox != null;
            if (isSuccessful) {
                if (clearAll) {
                    // 清除内存中和磁盘数据库中本地的清除请求
                    LocalUserClearAllActionNote.erasure(mUserId);
                }

                // 正常合并服务端数据
                if (mDataMerger.mergeWatchRecords(mergeBox)) {
                    dispatchDataSetChanged();
                }
            }

            HistoryReporter.report("cloud_remove", requestErrorCode, 0);
        }

        @Override
        public void onCloudFetched(int requestErrorCode, int errorCode, CloudMergeBox mergeBox) {
            boolean isSuccessful = requestErrorCode == 0 && mergeBox != null;
            boolean mergeResult = false;

            if (isSuccessful) {
                // 正常合并服务端数据
                mergeResult = mDataMerger.mergeWatchRecords(mergeBox);
            }
            // 拉取数据后，无论成功还是失败，都需要通知出去
            dispatchPullEnd(mergeResult);

            HistoryReporter.report("cloud_fetch", requestErrorCode, errorCode);
        }

        @Override
        public void onCloudUploaded(int requestErrorCode, CloudMergeBox mergeBox) {
            boolean isSuccessful = requestErrorCode == 0 && mergeBox != null;
            if (isSuccessful) {
                // 正常合并服务端数据
                if (mDataMerger.mergeWatchRecords(mergeBox)) {
                    dispatchDataSetChanged();
                }
            }
            HistoryReporter.report("cloud_add", requestErrorCode, 0);
        }

    }


    /**
     * Merges cloud boxes into the three maps and the database. Incremental boxes wait until the
     * database load ends. A full update instead interrupts the load and replaces the memory data.
     */
    private class DataMerger {
        private CloudMergeBox mPendingMergeBox;
        private boolean mLoadDatabaseEnd;
        private volatile CloudDataMergeActionListener mListener;

        private void dispatchMergeAction(String userId, boolean mergeResult, CloudMergeBox mergeBox) {
            CloudDataMergeActionListener listener = mListener;
            if (listener == null) {
                return;
            }
            listener.onCloudDataMerge(userId, mergeResult, mergeBox.dataVer, mergeBox.updateList, mergeBox.deletedList);
        }

        /**
         * Removes entries whose viewDate is strictly older than clearAllTime. With clearAllTime
         * 1000, viewDate 999 is removed and 1000 is kept. A time of 0 removes nothing unless a
         * viewDate is negative.
         */
        private boolean filterWithClearAllDate(Map<String, VBWatchRecord> table, long clearAllTime) {

            boolean hasRemovedItem = false;
            Iterator<Map.Entry<String, VBWatchRecord>> iterator = table.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, VBWatchRecord> bean = iterator.next();
                if (bean.getValue().viewDate < clearAllTime) {
                    hasRemovedItem = true;
                    iterator.remove();
                }
            }
            return hasRemovedItem;
        }

        /**
         * Prunes all three maps but reports only whether mMap changed.
         */
        private boolean mergeClearAll(long clearAllTime) {
            filterWithClearAllDate(mLocalDeletedMap, clearAllTime);
            filterWithClearAllDate(mLocalUpdateMap, clearAllTime);
            return filterWithClearAllDate(mMap, clearAllTime);
        }

        private boolean mergeDeleteList(List<VBWatchRecord> deleteList) {
            boolean isModifyMap = false;
            // Example: a local viewDate of 2000 against a cloud delete at 1500 keeps both the
            // local record and its pending update. The local deletion entry is dropped either way.
            for (VBWatchRecord r : deleteList) {
                String deleteReportId = r.getKeyId();
                // 云端已删除，从本地删除列表中剔除
                mLocalDeletedMap.remove(deleteReportId);

                // 本地记录的观看时间比云端删除时间新时，保留本地记录
                VBWatchRecord presentData = mMap.get(deleteReportId);
                if (presentData != null && presentData.viewDate > r.viewDate) {
                    continue;
                }
                if (mMap.remove(deleteReportId) != null) {
                    isModifyMap = true;
                }
                // 同时从本地更新列表中剔除
                mLocalUpdateMap.remove(deleteReportId);
            }
            return isModifyMap;
        }

        private boolean mergeUpdateList(List<VBWatchRecord> updateList) {
            boolean isModifyMap = false;
            // Uses an explicit iterator because entries older than the cached record are removed
            // from updateList. Those entries then never reach the database merge or the listener.
            for (Iterator<VBWatchRecord> iterator = updateList.iterator(); iterator.hasNext(); ) {
                VBWatchRecord watchRecord = iterator.next();
                String updateRecordId = watchRecord.getKeyId();
                if (TextUtils.isEmpty(updateRecordId)) {
                    continue;
                }

                // 本地删除时间比云端更新时间新时，跳过该记录
                VBWatchRecord presentData = mLocalDeletedMap.get(updateRecordId);
                // A newer local deletion wins. The cloud record stays in updateList, so it is
                // still handed to the database merge.
                if (presentData != null && presentData.viewDate > watchRecord.viewDate) {
                    continue;
                }
                mLocalDeletedMap.remove(updateRecordId);

                VBWatchRecord existData = mMap.get(updateRecordId);
                if (existData != null && existData.viewDate > watchRecord.viewDate) {
                    iterator.remove();
                    continue;
                }

                // An equal viewDate still replaces the entry but does not count as a change.
                if (existData == null || existData.viewDate < watchRecord.viewDate) {
                    isModifyMap = true;
                }
                mMap.put(updateRecordId, watchRecord);
                mLocalUpdateMap.remove(updateRecordId);
            }
            return isModifyMap;
        }

        private void savePendingMergeBox(CloudMergeBox mergeBox) {
            // The first box is kept by reference and later boxes are appended to it. A dataVer of
            // 0 does not overwrite the kept version, and the clear time keeps the larger value.
            if (mPendingMergeBox == null) {
                mPendingMergeBox = mergeBox;
                return;
            }
            // 数据库读取完毕前，可能会响应返回其他数据，将多次返回的数据合并
            if (mergeBox.dataVer != 0) {
                mPendingMergeBox.dataVer = mergeBox.dataVer;
            }
            mPendingMergeBox.updateList.addAll(mergeBox.updateList);
            mPendingMergeBox.deletedList.addAll(mergeBox.deletedList);
            mPendingMergeBox.lastClearAllTime = Math.max(mPendingMergeBox.lastClearAllTime, mergeBox.lastClearAllTime);
        }

        void informDatabaseLoadEnd() {
            // The flag is set before merging so that the pending box passes the load-end check
            // instead of being buffered again.
            mLoadDatabaseEnd = true;
            if (mPendingMergeBox != null) {
                mergeWatchRecords(mPendingMergeBox);
            }
        }

        boolean mergeWatchRecords(CloudMergeBox mergeBox) {
            boolean isModifyMap = false;
            // Invalid or null boxes return false without touching any state.
            if (mergeBox == null || !mergeBox.isValid()) {
                return false;
            }

            if (mergeBox.isUpdateAll) {

                // The wipe happens only when a load is still in progress, so cached data from a
                // finished load stays and is pruned below.
                if (!mLoadDatabaseEnd) {
                    // 打断数据库加载
                    mLocalOperator.interrupt(mLocalCallback);
                    mLoadDatabaseEnd = true;
                    // 如果数据库数据未加载完前，存在合并全量数据的请求，清空掉内存数据
                    wipeMemoryData();
                }

                // The oldest cloud viewDate serves as a clear-all cutoff for local data. Update
                // times of 500 and 800 give 500, which drops a local record at 300. An empty list
                // gives 0, which drops nothing.
                long cloudLastUpdateTime = Long.MAX_VALUE;
                for (VBWatchRecord r : mergeBox.updateList) {
                    if (r.viewDate < cloudLastUpdateTime) {
                        cloudLastUpdateTime = r.viewDate;
                    }
                }
                if (cloudLastUpdateTime == Long.MAX_VALUE) {
                    // 全量更新返回的数据为空
                    cloudLastUpdateTime = 0;
                }

                // 先更新内存中的数据
                isModifyMap = mergeClearAll(cloudLastUpdateTime);

                if (mergeUpdateList(mergeBox.updateList)) {
                    isModifyMap = true;
                }
                // 全量更新数据库数据
                boolean updateResult = mLocalOperator.mergeCloudRecords(mUserId, mergeBox.updateList, new ArrayList<>(),
                        cloudLastUpdateTime, mergeBox.dataVer);
                // A dataVer of 0 is treated as carrying no version, so the current version is
                // kept.
                if (updateResult && mergeBox.dataVer != 0) {
                    mDataVersion = mergeBox.dataVer;
                }

                dispatchMergeAction(mUserId, updateResult, mergeBox);
            } else {
                if (!mLoadDatabaseEnd) {
                    // 暂存此次请求返回待合并的数据
                    savePendingMergeBox(mergeBox);
                    // 暂存的请求返回数据也需要等到数据库加载完毕才合并。
                    return false;
                }

                // Clears the buffer when the buffered box itself is being merged, so it is not
                // merged again.
                if (mergeBox == mPendingMergeBox) {
                    mPendingMergeBox = null;
                }

                // 优先合并更新列表，再合并删除列表
                if (mergeUpdateList(mergeBox.updateList)) {
                    isModifyMap = true;
                }
                if (mergeDeleteList(mergeBox.deletedList)) {
                    isModifyMap = true;
                }

                // Takes the later of the cloud clear time and a locally noted clear-all that has
                // not yet been confirmed.
                long cloudClearAllTime = Math.max(mergeBox.lastClearAllTime, LocalUserClearAllActionNote.readTime(mUserId));
                if (mergeClearAll(cloudClearAllTime)) {
                    isModifyMap = true;
                }

                // 合并数据到数据库
                boolean mergeResult = mLocalOperator.mergeCloudRecords(mUserId, mergeBox.updateList, mergeBox.deletedList, cloudClearAllTime, mergeBox.dataVer);
                if (mergeResult && mergeBox.dataVer != 0) {
                    mDataVersion = mergeBox.dataVer;
                }

                dispatchMergeAction(mUserId, mergeResult, mergeBox);
            }

            return isModifyMap;
        }

        void reset() {
            // Lets the next database load buffer incremental boxes again.
            mPendingMergeBox = null;
            mLoadDatabaseEnd = false;
        }

        void setListener(CloudDataMergeActionListener listener) {
            mListener = listener;
        }
    }

    /**
     * Fills the maps from database batches and, once loading starts and ends, releases deferred
     * cloud work.
     */
    private class DatabaseOperateReadCallback extends WatchRecordLocalOperator.ReadCallback {

        private DatabaseOperateReadCallback(Looper looper) {
            super(looper);
        }

        @Override
        public void onDataBatchLoading(List<Pair<VBWatchRecord, Boolean>> list) {
            // Starts as true, so an empty batch sends no notification. A notification goes out
            // whenever the map size reaches a multiple of 20, and once more at the end if the last
            // counted put did not land on one.
            boolean isNotify = true;
            for (Pair<VBWatchRecord, Boolean> pair : list) {
                VBWatchRecord value = pair.first;
                boolean deleted = pair.second;

                String keyId = value.getKeyId();
                if (TextUtils.isEmpty(keyId)) {
                    continue;
                }

                if (deleted) {
                    // Rows flagged as deleted go only to the deletion map and never become visible
                    // in mMap.
                    mLocalDeletedMap.put(keyId, value);
                    continue;
                }

                // A row without a recordId is treated as not yet known to the cloud and is queued
                // for upload.
                if (TextUtils.isEmpty(value.recordId)) {
                    mLocalUpdateMap.put(keyId, value);
                }

                mMap.put(keyId, value);

                // 周期性的通知外部数据更改
                isNotify = (mMap.size() % 20 == 0);
                if (isNotify) {
                    dispatchDataSetChanged();
                }
            }
            if (!isNotify) {
                dispatchDataSetChanged();
            }
        }

        @Override
        public void onDataLoadEnd() {
            // Buffered cloud boxes are merged first, so the uploads below send only the entries
            // that survived the merge.
            mDataMerger.informDatabaseLoadEnd();

            // Db数据加载完毕，上传本地变化数据
            long localDataVersion = mDataVersion;
            // Both requests are sent unconditionally, even with empty lists, using the version
            // captured once for all three calls.
            mCloudOperator.updateRecordsAsync(localDataVersion, new ArrayList<>(mLocalUpdateMap.values()));
            mCloudOperator.deleteRecordsAsync(localDataVersion, new ArrayList<>(mLocalDeletedMap.values()));

            // 检测本地清除记录，重新向服务器请求一次
            long localClearTime = LocalUserClearAllActionNote.readTime(mUserId);
            // A nonzero noted clear time means an earlier clear-all was never confirmed, so it is
            // requested again.
            if (localClearTime != 0) {
                long version = LocalUserClearAllActionNote.readVersion(mUserId, localDataVersion);
                mCloudOperator.clearAllRecordsAsync(version);
            }
            dispatchDataPrepared();
        }

        @Override
        public void onDataLoadStart(long version) {
            // Tasks queued while the version was -1 run here, in insertion order, using the
            // version from the database.
            mDataVersion = version;
            // 启动pending任务,此时用的是数据库中的版本
            if (mPendingTasks.size() > 0) {
                for (Runnable task : mPendingTasks) {
                    task.run();
                }
                mPendingTasks.clear();
            }
        }
    }

}
