/*
 * Owns the worker thread for watch-history records and turns API requests into calls on a
 * WatchRecordSyncCenter that runs on that thread. The sync center reports data events through a
 * listener that forwards them to one attached state receiver. Pushes of committed updates go
 * through a throttle on the same looper: forced pushes run at once, and ordinary ones are merged
 * into at most one pending push per interval. Foreground switches pull and push only when the
 * refresh interval has passed since the last such pull.
 */
package com.tencent.qqlive.modules.vb.watchhistory.impl;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.tencent.qqlive.modules.vb.watchhistory.export.IVBCloudDataMergeMonitor;
import com.tencent.qqlive.modules.vb.watchhistory.export.IVBWatchRecordDeleteCallback;
import com.tencent.qqlive.modules.vb.watchhistory.export.IVBWatchRecordStateCallback;
import com.tencent.qqlive.modules.vb.watchhistory.export.IVBWatchRecordUpdateCallback;
import com.tencent.qqlive.modules.vb.watchhistory.export.VBWatchRecord;

import java.lang.ref.WeakReference;
import java.util.Comparator;
import java.util.List;

class VBWatchRecordModel {
    private static final String TAG = "VBWatchRecordModel";
    private final WatchRecordSyncCenter mSyncCenter;
    /**
     * Set when the model is built and changed only in notifyBringToFront, so pulls made by other
     * paths do not reset the refresh window.
     */
    private long mLastPullTime = System.currentTimeMillis();
    private final RecordPushStrategy mPushStrategy;

    /**
     * onPullEnd always reports onDataRefreshed, but reports onDataChange first only when the pull
     * changed data.
     */
    private class CenterStateListener implements WatchRecordSyncCenter.DataStateChangedListener {
        private IVBWatchRecordStateCallback stateReceiver;

        public void attach(IVBWatchRecordStateCallback outerCallback) {
            stateReceiver = outerCallback;
        }

        @Override
        public void onDataSetChanged() {
            if (stateReceiver != null) {
                stateReceiver.onDataChange();
            }
        }

        @Override
        public void onPullEnd(boolean isChanged) {
            if (stateReceiver == null) {
                return;
            }

            if (isChanged) {
                stateReceiver.onDataChange();
            }

            stateReceiver.onDataRefreshed();
        }

        @Override
        public void onDataPrepared() {
            if (stateReceiver != null) {
                stateReceiver.onDataReady();
            }
        }
    }

    private final CenterStateListener mCenterMonitor = new CenterStateListener();

    //用类似主动减压的方式处理更新请求
    private class RecordPushStrategy {
        private static final int TASK_WHAT = 1;
        /**
         * An interval of -1 means it has not been read yet; it is read from config once and then
         * cached. lastExecTime is an uptime value that stays 0 until the first push runs.
         */
        private long interval = -1L, lastExecTime;

        private final Handler scheduler;
        private final Runnable task = () -> {
            lastExecTime = SystemClock.uptimeMillis();
            mSyncCenter.callPushUpdatedRecords();
        };

        private RecordPushStrategy(Looper looper) {
            // Every message runs the push task, and only TASK_WHAT is ever sent, so the push runs
            // on the shared sync looper.
            this.scheduler = new Handler(looper) {
                @Override
                public void handleMessage(Message msg) {
                    task.run();
                }
            };
        }

        void schedulePushCommittedUpdatedRecords(boolean immediatelyExecute) {
            // Locking on the handler makes the hasMessages check and the send a single step, so
            // concurrent callers cannot queue two pushes.
            synchronized (scheduler) {
                if (immediatelyExecute) {
                    // A forced push drops any pending delayed push and queues one for immediate
                    // handling, so only one push runs.
                    if (scheduler.hasMessages(TASK_WHAT)) {
                        scheduler.removeMessages(TASK_WHAT);
                    }
                    scheduler.obtainMessage(TASK_WHAT).sendToTarget();
                } else {
                    // If a push is already pending, it will also carry this commit, so the request
                    // is merged into it.
                    if (scheduler.hasMessages(TASK_WHAT)) {
                        return;
                    }

                    if (interval < 0L) {
                        interval = ConfigHolder.getConfig().getPushIntervalMillis();
                    }
                    // Timed from the last run, not from now. With interval 30000 and a last run at
                    // uptime 100000, the push is due at 130000; a request at 140000 gets a time
                    // already past, so the Handler runs it as soon as possible.
                    long delayOnTime = lastExecTime + interval;
                    scheduler.sendEmptyMessageAtTime(TASK_WHAT, delayOnTime);
                }
            }

        }
    }

    VBWatchRecordModel() {
        // The thread is never quit here, and its looper is shared by the sync center and the push
        // throttle, so their work runs in order on one thread.
        HandlerThread syncThread = new HandlerThread("VBWatchRecord");
        syncThread.start();

        Looper syncLooper = syncThread.getLooper();
        mSyncCenter = new WatchRecordSyncCenter(syncLooper, mCenterMonitor);
        mPushStrategy = new RecordPushStrategy(syncLooper);
    }

    void attachStateReceiver(IVBWatchRecordStateCallback callback) {
        mCenterMonitor.attach(callback);
    }

    void deleteRecords(List<VBWatchRecord> list, boolean isAll, IVBWatchRecordDeleteCallback outerCallback) {
        if (isAll) {
            mSyncCenter.callClearAllRecords(outerCallback);
        } else {
            mSyncCenter.callDeleteRecords(list, outerCallback);
        }
    }

    void eraseLocalData() {
        mSyncCenter.callEraseLocalDatabase();
    }

    List<VBWatchRecord> getSortedWatchRecords() {
        // newest viewDate first
        Comparator<VBWatchRecord> sortRules =
                (record, anotherRecord) -> (anotherRecord.viewDate > record.viewDate ? 1 : anotherRecord.viewDate < record.viewDate ? -1 : 0);
        // The comparator returns 1 when the second record's viewDate is larger, so viewDate 200
        // sorts before 100 and equal dates compare as 0.
        return mSyncCenter.readAllWatchRecord(sortRules);
    }

    VBWatchRecord getWatchRecord(String vid, String cid, String lid, String secondTitle) {
        // The lookup key is built from the four arguments in the order given, so callers must pass
        // them in that order.
        String key = VBWatchRecord.genKeyId(vid, cid, lid, secondTitle);
        return mSyncCenter.readWatchRecord(key);
    }

    int getWatchRecordTotalCount() {
        return mSyncCenter.readWatchRecordTotalCount();
    }

    void notifyBringToFront() {
        long curTime = System.currentTimeMillis();
        long invalidInterval = ConfigHolder.getConfig().getRefreshIntervalMillis();
        // Example: with a refresh interval of 600000 and the last pull at T, a switch at T+500000
        // does nothing, while one at T+700000 resets the clock, pulls, and forces a push.
        if (curTime - mLastPullTime > invalidInterval) {
            mLastPullTime = curTime;
            pullRecords();
            pushUpdatedRecords(true);
        }
    }

    void notifyLogin() {
        mSyncCenter.notifyLoginStateChanged(1);
    }

    void notifyLogout() {
        mSyncCenter.notifyLoginStateChanged(0);
    }

    void notifyThrowToBack() {
        pushUpdatedRecords(true);
    }

    void pullRecords() {
        mSyncCenter.callPull();
    }

    void pushUpdatedRecords(boolean isForce) {
        mPushStrategy.schedulePushCommittedUpdatedRecords(isForce);
    }

    void setCloudDataMergeActionMonitor(IVBCloudDataMergeMonitor mergeMonitor) {
        // A null monitor is ignored and does not clear a listener already set.
        if (mergeMonitor == null) {
            return;
        }
        // The weak reference lets the monitor be garbage-collected; after that, merge events are
        // silently dropped.
        WeakReference<IVBCloudDataMergeMonitor> ref = new WeakReference<>(mergeMonitor);
        mSyncCenter.setCloudDataMergeListener((action, isSuccess, total, addItems, delItems)-> {
            IVBCloudDataMergeMonitor monitor = ref.get();
            if (monitor != null) {
                monitor.onCloudDataMerge(action, isSuccess, total, addItems, delItems);
            }
        });
    }

    void updatedRecord(VBWatchRecord newWatchRecord, IVBWatchRecordUpdateCallback updateCallback) {
        // A null or invalid record returns without calling updateCallback and without scheduling a
        // push.
        if (newWatchRecord == null) {
            return;
        }
        if (!newWatchRecord.isValid()) {
            return;
        }

        mSyncCenter.callCommitUpdatedRecord(newWatchRecord, updateCallback);
        // A non-forced push, so a burst of updates results in at most one push per throttle
        // interval.
        pushUpdatedRecords(false);
    }
}
