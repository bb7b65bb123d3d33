/*
 * Runs local watch-history storage work through a WatchRecordTableHelper away from the caller's
 * thread, and hands results back on the Looper each callback was built with. Reading, clearing,
 * erasing and changing user go straight to HistoryThreadManager.execIo, while updates and deletes
 * are queued on a TaskScheduler. That queue drops a pending update once a newer update or delete
 * for the same key id arrives. Cloud merging runs synchronously on the calling thread, and a
 * ReadCallback can be canceled so that its queued and later messages are dropped.
 */
package com.tencent.qqlive.modules.vb.watchhistory.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.tencent.qqlive.modules.vb.watchhistory.export.VBWatchRecord;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class WatchRecordLocalOperator {
    private final WatchRecordTableHelper mTableHelper;
    @SuppressWarnings("ConstantConditions")
    private final TaskScheduler<ModifyAction> localModifyScheduler = new TaskScheduler<ModifyAction>() {
        // Only queued UPDATE tasks are ever removed, and each removed one is told it failed
        // (false, type 0) through its own callback. A new UPDATE removes just the first queued
        // update with the same key id, because the break leaves the outer loop. A new DELETE can
        // remove several, because its break only leaves the inner loop. For example, with [UPDATE
        // a, UPDATE b] queued, DELETE [a, b] removes both, while UPDATE a removes only UPDATE a.
        // The new action itself is kept in every case, since this returns true.
        private boolean merge(LinkedList<ModifyAction> tasks, ModifyAction action) {
            boolean isUpdate = action instanceof ModifyAction.UPDATE;
            for (Iterator<ModifyAction> it = tasks.iterator(); it.hasNext(); ) {
                ModifyAction recentTask = it.next();
                if (recentTask instanceof ModifyAction.UPDATE) {
                    ModifyAction.UPDATE updateTask = (ModifyAction.UPDATE) recentTask;
                    String keyId = updateTask.target.getKeyId();
                    if (isUpdate) {
                        if (TextUtils.equals(keyId, ((ModifyAction.UPDATE) action).target.getKeyId())) {
                            it.remove();
                            if (updateTask.callback != null) {
                                List<VBWatchRecord> targetList = new ArrayList<>();
                                targetList.add(updateTask.target);
                                updateTask.callback.notifyModifyEnd(false, 0, targetList);
                            }
                            break;
                        }
                    } else {
                        // Any action that is not an UPDATE is taken to be a DELETE, the only other
                        // ModifyAction subclass here.
                        ModifyAction.DELETE deleteTask = (ModifyAction.DELETE) action;
                        for (VBWatchRecord deleteTarget : deleteTask.targetList) {
                            if (TextUtils.equals(keyId, deleteTarget.getKeyId())) {
                                it.remove();
                                if (updateTask.callback != null) {
                                    List<VBWatchRecord> targetList = new ArrayList<>();
                                    targetList.add(updateTask.target);
                                    updateTask.callback.notifyModifyEnd(false, 0, targetList);
                                }
                                break;
                            }
                        }
                    }
                }
            }
            return true;
        }

        // TaskScheduler passes the pending task list and the incoming task to this hook before the
        // task is queued.
        @Override
        protected boolean onBeforeTaskEnqueueLocked(LinkedList<ModifyAction> tasks, ModifyAction task) {
            return merge(tasks, task);
        }
    };

    WatchRecordLocalOperator() {
        mTableHelper = new WatchRecordTableHelper();
    }

    final void changeUserIdAsync(String userId) {
        // The user change goes to the IO executor, not through localModifyScheduler, so it is not
        // merged with queued updates or deletes.
        HistoryThreadManager.execIo(() -> mTableHelper.changeUserId(userId));
    }

    final void clearAllAsync(String userId, ClearCallback callback) {
        HistoryThreadManager.execIo(() -> {
            // The clear runs on the IO thread, and its result is posted to the callback's looper
            // when a callback is given.
            boolean result = mTableHelper.clearAll(userId);
            if (null != callback) {
                callback.notifyClearEnd(result);
            }
        });
    }

    final void deleteAsync(String userId, List<VBWatchRecord> targetList, ModifyCallback callback) {
        // Going through the scheduler lets merge drop any queued update of a record that this
        // delete will mark as deleted.
        localModifyScheduler.post(new ModifyAction.DELETE(userId, targetList, callback, mTableHelper));
    }

    final void eraseAsync(ClearCallback callback) {
        HistoryThreadManager.execIo(() -> {
            boolean result = mTableHelper.erase();
            if (null != callback) {
                callback.notifyClearEnd(result);
            }
        });
    }

    final void interrupt(ReadCallback callback) {
        if (null != callback) {
            callback.cancel();
        }
    }

    /**
     * Unlike the other operations, this blocks the calling thread and returns the table helper's
     * result directly.
     */
    final boolean mergeCloudRecords(String userId, List<VBWatchRecord> remoteRecords, List<VBWatchRecord> exceptDeletedRemoteRecords, long remoteTimestamp, long remoteVersion) {
        return mTableHelper.mergeCloudRecords(userId, remoteRecords, exceptDeletedRemoteRecords, remoteTimestamp, remoteVersion);
    }

    final void readAllAsync(String userId, ReadCallback callback) {
        HistoryThreadManager.execIo(() -> {
            // The config is read on the IO thread each time a read runs. A limit of 0 or below
            // falls back, so 0 becomes 200 while 500 stays 500.
            final int limitCount = ConfigHolder.getConfig().getRecordLimitCount();
            // fall back to 200 records, loaded with a buffer of 1500
            mTableHelper.loadAll(userId, callback,
                    limitCount > 0 ? limitCount : 200, 1500);
        });
    }

    final void updateAsync(String userId, VBWatchRecord record, ModifyCallback callback) {
        localModifyScheduler.post(new ModifyAction.UPDATE(userId, record, callback, mTableHelper));
    }

    /**
     * The type code is 0 for UPDATE and 1 for DELETE, and it is passed unchanged to
     * ModifyCallback.onModifyEnd.
     */
    private static abstract class ModifyAction implements TaskScheduler.Task {
        final int type;
        final String userId;
        final WatchRecordTableHelper table;
        final ModifyCallback callback;

        protected ModifyAction(int type, String userId, ModifyCallback callback, WatchRecordTableHelper table) {
            this.type = type;
            this.userId = userId;
            this.callback = callback;
            this.table = table;
        }

        static class DELETE extends ModifyAction {
            final List<VBWatchRecord> targetList;

            DELETE(String userId, List<VBWatchRecord> targetList, ModifyCallback callback, WatchRecordTableHelper table) {
                super(1, userId, callback, table);
                // The list is copied so that later changes to the caller's list cannot alter a
                // queued delete or the key-id matching done in merge.
                this.targetList = new ArrayList<>(targetList);
            }

            @Override
            public void execute(TaskScheduler.Rate rate) {
                // An empty list short-circuits: markDeleteRecords is not called, the result is
                // false, and the callback is still notified.
                boolean result = targetList.size() > 0 && table.markDeleteRecords(userId, targetList);
                if (null != callback) {
                    callback.notifyModifyEnd(result, type, targetList);
                }
            }
        }

        static class UPDATE extends ModifyAction {
            final VBWatchRecord target;

            UPDATE(String userId, VBWatchRecord target, ModifyCallback callback, WatchRecordTableHelper table) {
                super(0, userId, callback, table);
                this.target = target;
            }

            @Override
            public void execute(TaskScheduler.Rate rate) {
                boolean result = table.updateRecord(userId, target);
                if (null != callback) {
                    // The single record is wrapped in a list so that updates and deletes report
                    // through the same callback signature.
                    List<VBWatchRecord> targetList = new ArrayList<>(1);
                    targetList.add(target);
                    callback.notifyModifyEnd(result, type, targetList);
                }
            }
        }
    }

    /**
     * The Handler is bound to the given looper, so notifyModifyEnd may be called from the IO or
     * scheduler thread while onModifyEnd runs on that looper.
     */
    static abstract class ModifyCallback {
        private final Handler executor;

        ModifyCallback(Looper looper) {
            executor = new Handler(looper);
        }

        final void notifyModifyEnd(boolean result, int type, List<VBWatchRecord> targetList) {
            executor.post(() -> onModifyEnd(result, type, targetList));
        }

        protected abstract void onModifyEnd(boolean result, int type, List<VBWatchRecord> targetList);
    }

    static abstract class ClearCallback {
        private final Handler executor;

        ClearCallback(Looper looper) {
            executor = new Handler(looper);
        }

        /**
         * This posts the result instead of calling onClearEnd directly, so the result is delivered
         * on this callback's looper.
         */
        final void notifyClearEnd(boolean result) {
            executor.post(() -> onClearEnd(result));
        }

        protected abstract void onClearEnd(boolean result);
    }

    static abstract class ReadCallback {
        /**
         * These are the message codes for the three read stages, sent in the order start, batches,
         * end by the table helper.
         */
        private static final int WHAT_START = 0x1;
        private static final int WHAT_LOADING = 0x2;
        private static final int WHAT_END = 0x3;

        public final Handler executor;
        /**
         * This flag is volatile because cancel may set it on one thread while handleMessage reads
         * it on the looper thread.
         */
        private volatile boolean canceled;

        ReadCallback(Looper looper) {
            this.executor = new Handler(looper) {
                @Override
                public void handleMessage(Message msg) {
                    // Once canceled, any message that still arrives clears everything queued on
                    // this handler instead of being dispatched.
                    if (isCanceled()) {
                        removeCallbacksAndMessages(null);
                    } else {
                        switch (msg.what) {
                            case WHAT_START:
                                // The record count was boxed to a Long in notifyStart, so this
                                // cast unboxes it.
                                onDataLoadStart((long) msg.obj);
                                break;
                            case WHAT_LOADING:
                                onDataBatchLoading((List<Pair<VBWatchRecord, Boolean>>) msg.obj);
                                break;
                            case WHAT_END:
                                onDataLoadEnd();
                                break;
                            default:
                                break;
                        }
                    }
                }
            };
        }

        final boolean isCanceled() {
            return canceled;
        }

        /**
         * Although private, cancel is reachable from the enclosing interrupt method. The flag is
         * set before the queue is cleared so that messages sent afterwards are also dropped in
         * handleMessage.
         */
        private void cancel() {
            canceled = true;
            executor.removeCallbacksAndMessages(null);
        }

        final void notifyStart(long recordCount) {
            // The primitive count is autoboxed into msg.obj, and this may be called from a worker
            // thread.
            executor.obtainMessage(WHAT_START, recordCount).sendToTarget();
        }

        final void notifyLoading(List<Pair<VBWatchRecord, Boolean>> records) {
            executor.obtainMessage(WHAT_LOADING, records).sendToTarget();
        }

        final void notifyEnd() {
            executor.obtainMessage(WHAT_END).sendToTarget();
        }

        protected abstract void onDataLoadStart(long recordCountHint);

        protected abstract void onDataBatchLoading(List<Pair<VBWatchRecord, Boolean>> batch);

        protected abstract void onDataLoadEnd();
    }
}
