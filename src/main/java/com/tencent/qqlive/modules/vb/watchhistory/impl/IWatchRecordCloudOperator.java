/*
 * Contract for async cloud operations on watch records: fetch, update, delete and clear all, each
 * carrying the locally known data version. Results come back through
 * WatchRecordCloudOperatorCallback. Its notify methods post the matching abstract handler onto a
 * Handler for the looper given at construction, so implementations may report from any thread
 * while handlers run on that looper's thread.
 */
package com.tencent.qqlive.modules.vb.watchhistory.impl;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.watchhistory.export.VBWatchRecord;

import java.util.List;

interface IWatchRecordCloudOperator {

    void fetchAsync(long dataVerInLocal);

    void updateRecordsAsync(long dataVerInLocal, @NonNull List<VBWatchRecord> records);

    void deleteRecordsAsync(long dataVerInLocal, List<VBWatchRecord> records);

    void clearAllRecordsAsync(long dataVerInLocal);

    void setCallback(WatchRecordCloudOperatorCallback callback);

    abstract class WatchRecordCloudOperatorCallback {
        private final Handler executor;

        protected WatchRecordCloudOperatorCallback(Looper executedLooper) {
            // Every notify call posts to this looper. Handlers therefore run later on the looper's
            // thread, even when notify is called from that same thread.
            executor = new Handler(executedLooper);
        }

        protected abstract void onCloudFetched(int retCode, int reqType, CloudMergeBox mergingData);

        protected void notifyFetched(int retCode, int reqType, CloudMergeBox mergingData) {
            // The arguments are captured by the lambda and handed over as they are. If the looper
            // is quitting, post returns false and the handler never runs.
            executor.post(() -> {
                onCloudFetched(retCode, reqType, mergingData);
            });
        }

        protected abstract void onCloudUploaded(int retCode, CloudMergeBox mergingData);

        protected void notifyUploaded(int retCode, CloudMergeBox mergingData) {
            executor.post(() -> {
                onCloudUploaded(retCode, mergingData);
            });
        }

        protected abstract void onCloudDeleted(int retCode, CloudMergeBox mergingData, boolean needUpdate);

        protected void notifyDeleted(int retCode, CloudMergeBox mergingData, boolean needUpdate) {
            executor.post(() -> {
                onCloudDeleted(retCode, mergingData, needUpdate);
            });
        }
    }
}
