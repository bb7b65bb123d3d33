/*
 * Sends watch-history uploads and deletes to a cloud service and fetches the cloud's changes back,
 * reporting every result through the callback given to setCallback. Uploads and deletes become JCE
 * requests wrapped as ModifyAction tasks and posted to a TaskScheduler, where a new upload
 * replaces an upload still waiting in the queue. Each task calls its Rate's start before sending
 * and end after its response handler runs. Fetching goes through CloudFetcher, which runs one
 * paged fetch at a time, guarded by refreshRequestId under refreshLock, and retries a failed page
 * up to three times in a row. JceConverter maps records between VBWatchRecord and WatchRecordV1
 * field by field.
 */
package com.tencent.qqlive.modules.vb.watchhistory.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.modules.vb.jce.export.IVBJCEListener;
import com.tencent.qqlive.modules.vb.jce.export.VBJCERequest;
import com.tencent.qqlive.modules.vb.watchhistory.export.VBWatchRecord;
import com.tencent.qqlive.ona.protocol.jce.WatchRecordDeleteV1Request;
import com.tencent.qqlive.ona.protocol.jce.WatchRecordListV1Request;
import com.tencent.qqlive.ona.protocol.jce.WatchRecordListV1Response;
import com.tencent.qqlive.ona.protocol.jce.WatchRecordUploadV1Request;
import com.tencent.qqlive.ona.protocol.jce.WatchRecordUploadV1Response;
import com.tencent.qqlive.ona.protocol.jce.WatchRecordV1;
import com.tencent.qqlive.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

class WatchRecordCloudOperator implements IWatchRecordCloudOperator {

    /**
     * Holds the paging state shared by all fetchAsync calls, so a second fetch cannot start while
     * one is still paging.
     */
    private final CloudFetcher mCloudFetcher = new CloudFetcher();

    /**
     * A scheduled task that sends one JCE request and passes the outcome to the subclass's
     * onResponse. The Rate bracket opened in execute stays open until that response arrives.
     */
    private abstract static class ModifyAction implements TaskScheduler.Task {

        protected final WatchRecordCloudOperatorCallback outWatchRecordCloudOperatorCallback;
        private final JceStruct jce;
        /**
         * Keeps the listener on the task while its request is in flight.
         */
        private IVBJCEListener jceListenerRef;

        ModifyAction(JceStruct jce, WatchRecordCloudOperatorCallback callback) {
            this.jce = jce;
            this.outWatchRecordCloudOperatorCallback = callback;
        }

        @Override
        public void execute(final TaskScheduler.Rate rate) {
            // end is called in the listener's finally block, so the Rate is closed even when
            // onResponse returns early or throws.
            rate.start();
            jceListenerRef = new IVBJCEListener() {
                private void onRequestFinish(int errCode, JceStruct request, JceStruct response) {
                    try {
                        onResponse(errCode, request, response);
                    } finally {
                        rate.end();
                    }
                }

                @Override
                public void onFailure(int type, int code, VBJCERequest request, Throwable e) {
                    // On failure the transport code becomes errCode and the response is null, so
                    // subclasses must not rely on a response here.
                    onRequestFinish(code, request.getRequest(), null);
                }

                @Override
                public void onSuccess(int type, VBJCERequest request, JceStruct response) {
                    onRequestFinish(0, request.getRequest(), response);
                }
            };

            HistoryJceService.send(new VBJCERequest.Builder().setRequest(jce).build(), jceListenerRef);
        }

        /**
         * Reports deletes using the request it sent, because the deleted records are only carried
         * on the request.
         */
        static class DELETE extends ModifyAction {

            DELETE(WatchRecordDeleteV1Request cache, WatchRecordCloudOperatorCallback callback) {
                super(cache, callback);
            }

            @Override
            protected void onResponse(int errCode, JceStruct request, JceStruct response) {
                // A request of another type returns without calling the callback, though rate.end
                // still runs in the caller's finally.
                if (!(request instanceof WatchRecordDeleteV1Request)) {
                    return;
                }

                WatchRecordDeleteV1Request inRequest = (WatchRecordDeleteV1Request) request;
                CloudMergeBox mergeBox = null;
                // Only a success builds a merge box, with dataVer 0 and no clear-all time; on
                // failure the callback gets a null box. For a clear-all the record list is empty,
                // so deletedList stays empty and isDeleteAll carries the meaning.
                if (errCode == 0) {
                    mergeBox = new CloudMergeBox();
                    mergeBox.dataVer = 0;
                    mergeBox.isUpdateAll = false;
                    mergeBox.lastClearAllTime = 0;
                    if (!Utils.isEmpty(inRequest.recordList)) {
                        mergeBox.deletedList.addAll(JceConverter.convertToVBWatchRecordList(inRequest.recordList));
                    }
                }

                if (outWatchRecordCloudOperatorCallback != null) {
                    outWatchRecordCloudOperatorCallback.notifyDeleted(errCode, mergeBox, inRequest.isDeleteAll);
                }
            }
        }

        /**
         * Reports uploads using the records the server returns in its response, not the records
         * that were uploaded.
         */
        static class UPDATE extends ModifyAction {

            UPDATE(WatchRecordUploadV1Request cache, WatchRecordCloudOperatorCallback callback) {
                super(cache, callback);
            }

            @Override
            protected void onResponse(int errCode, JceStruct request, JceStruct response) {
                // A null response passes this check so the failure path still reaches the
                // callback; a response of another type returns without notifying.
                if (response != null && !(response instanceof WatchRecordUploadV1Response)) {
                    return;
                }

                WatchRecordUploadV1Response inResponse = (WatchRecordUploadV1Response) response;
                CloudMergeBox mergeBox = null;
                if (errCode == 0) {
                    mergeBox = new CloudMergeBox();
                    mergeBox.dataVer = 0;
                    mergeBox.isUpdateAll = false;
                    mergeBox.lastClearAllTime = 0;
                    // The records reported as updated come from the server's recordList, which may
                    // differ from the uploaded list.
                    if (!Utils.isEmpty(inResponse.recordList)) {
                        mergeBox.updateList.addAll(JceConverter.convertToVBWatchRecordList(inResponse.recordList));
                    }
                } else {
                    HistoryLog.e("WatchRecordCloudOperator", String.format("model-----Upload Request Failed-----errCode=%d", errCode));
                }

                if (outWatchRecordCloudOperatorCallback != null) {
                    outWatchRecordCloudOperatorCallback.notifyUploaded(errCode, mergeBox);
                }
            }
        }

        protected abstract void onResponse(int errCode, JceStruct request, JceStruct response);
    }

    /**
     * Queues modify actions; onBeforeTaskEnqueueLocked decides whether a new task is appended or
     * merged into the queue.
     */
    private final TaskScheduler<ModifyAction> mCloudModifyScheduler = new TaskScheduler<ModifyAction>() {

        // Returns false when a queued UPDATE was swapped for the new UPDATE, keeping its place in
        // the queue. A DELETE is always appended. Example: queue [UPDATE a, DELETE b] plus new
        // UPDATE c gives [UPDATE c, DELETE b], so a is never sent.
        private boolean merge(LinkedList<ModifyAction> queue, ModifyAction task) {
            boolean needEnqueue = true;
            for (int i = 0; i < queue.size(); i++) {
                ModifyAction current = queue.get(i);
                if (current instanceof ModifyAction.UPDATE && task instanceof ModifyAction.UPDATE) {
                    // the queued upload task is replaced by the new upload task instead of enqueueing it
                    queue.set(i, task);
                    needEnqueue = false;
                    break;
                }
            }
            return needEnqueue;
        }

        @Override
        protected boolean onBeforeTaskEnqueueLocked(LinkedList<ModifyAction> queue, ModifyAction newTask) {
            return merge(queue, newTask);
        }
    };

    /**
     * Read when each request is created: a posted task keeps the listener it was given, so a later
     * setCallback does not reach tasks already posted.
     */
    private volatile WatchRecordCloudOperatorCallback mListener = null;

    @Override
    public void setCallback(WatchRecordCloudOperatorCallback callback) {
        mListener = callback;
    }

    @Override
    public void fetchAsync(long refreshDataVer) {
        // If a fetch is already running this call is ignored, along with its refreshDataVer and
        // the current listener.
        mCloudFetcher.tryFetch(refreshDataVer, mListener);
    }

    @Override
    public void updateRecordsAsync(long dataVer, @NonNull List<VBWatchRecord> updateList) {
        // An empty list posts nothing and produces no callback.
        if (Utils.isEmpty(updateList)) {
            HistoryLog.i("WatchRecordCloudOperator", "model-----Upload Request-----dataVer=" + dataVer
                    + ", updateList.size()=" + updateList.size() + " ##### return!");
            return;
        }

        WatchRecordUploadV1Request upload = new WatchRecordUploadV1Request();
        upload.dataVersion = dataVer;
        upload.uploadList = JceConverter.convertToWatchRecordV1List(updateList);
        // dataVer travels as the request's dataVersion; the callback is the listener set at this
        // moment.
        mCloudModifyScheduler.post(new ModifyAction.UPDATE(upload, mListener));
    }

    @Override
    public void deleteRecordsAsync(long dataVer, List<VBWatchRecord> deleteList) {
        deleteRecordsInner(dataVer, deleteList, false);
    }

    @Override
    public void clearAllRecordsAsync(long dataVer) {
        // A clear-all passes a null list; deleteRecordsInner then sends an empty recordList with
        // isDeleteAll set.
        deleteRecordsInner(dataVer, null, true);
    }

    private void deleteRecordsInner(long dataVer, List<VBWatchRecord> deleteList, boolean isDeleteAll) {
        // Skips only when there is nothing to delete and it is not a clear-all, so a clear-all is
        // always sent.
        if (Utils.isEmpty(deleteList) && !isDeleteAll) {
            HistoryLog.i("WatchRecordCloudOperator", "model-----Delete Request-----dataVer=" + dataVer
                    + ", isDeleteAll=" + isDeleteAll + ", deleteList.size()=" + (deleteList != null ? deleteList.size() : 0) + " ##### return!");
            return;
        }

        WatchRecordDeleteV1Request deleteRequest = new WatchRecordDeleteV1Request();
        deleteRequest.dataVersion = dataVer;
        // recordList starts as an empty list rather than null, so a clear-all request still
        // carries a list.
        deleteRequest.recordList = new ArrayList<>();
        if (deleteList != null) {
            deleteRequest.recordList.addAll(JceConverter.convertToWatchRecordV1List(deleteList));
        }
        deleteRequest.isDeleteAll = isDeleteAll;
        mCloudModifyScheduler.post(new ModifyAction.DELETE(deleteRequest, mListener));
    }

    /**
     * Runs one paged fetch at a time. Later pages ask for more using the server's pageContext, and
     * the fetch ends on the last page, on a cap, or after repeated failures.
     */
    private static class CloudFetcher {

        /**
         * Paging stops once either accumulated list reaches 1000 records, whatever hasNextPage
         * says.
         */
        private static final int SERVER_MAX_RECORD_NUM = 1000;
        private static final int REFRESH_MAX_RETRY_TIME = 3;

        private volatile WatchRecordCloudOperatorCallback outWatchRecordCloudOperatorCallback;

        /**
         * -1 means no fetch is running; otherwise it holds the id returned by the last page
         * request.
         */
        private int refreshRequestId = -1;
        private long refreshDataVer;
        private long refreshLastClearAllTime;
        private final Object refreshLock = new Object();
        /**
         * An empty pageContext marks the first page of a fetch; isUpdateAll and lastClearAllTime
         * are read only from that page.
         */
        private String refreshPageContext = "";
        private int refreshReqRetryTimes = 0;

        private final List<VBWatchRecord> updateList = new ArrayList<>();
        private final List<VBWatchRecord> deletedList = new ArrayList<>();

        void tryFetch(long refreshDataVer, WatchRecordCloudOperatorCallback callback) {
            synchronized (refreshLock) {
                // A running fetch makes this return at once, dropping the new callback and
                // dataVer.
                if (refreshRequestId != -1) {
                    return;
                }
                outWatchRecordCloudOperatorCallback = callback;
                updateList.clear();
                deletedList.clear();
                this.refreshDataVer = refreshDataVer;
                refreshPageContext = "";
                refreshReqRetryTimes = 0;
                // Sending inside the lock sets refreshRequestId before another tryFetch can see
                // -1.
                sendRefreshRequest();
            }
            HistoryLog.i("WatchRecordCloudOperator", "model-----Refresh Request-----dataVer=" + refreshDataVer);
        }

        private void sendRefreshRequest() {
            WatchRecordListV1Request request = new WatchRecordListV1Request();
            // Every page of a fetch resends the dataVer captured at its start; only pageContext
            // moves forward.
            request.dataVersion = refreshDataVer;
            request.pageContext = refreshPageContext;
            refreshRequestId = HistoryJceService.send(new VBJCERequest.Builder().setRequest(request).build(), refreshProtocolListener);
        }

        /**
         * More pages are fetched only if the server reports a next page, the page was not empty,
         * and both lists are under the cap. Example: hasNextPage true with no records and no
         * deletes ends the fetch. The full-update path never fills these lists, so the cap does
         * not limit it.
         */
        private boolean canFetchMore(WatchRecordListV1Response response) {
            if (!response.hasNextPage) {
                return false;
            }
            return ((response.recordList.size() > 0 || response.deleteList.size() > 0)
                    && (updateList.size() < SERVER_MAX_RECORD_NUM && deletedList.size() < SERVER_MAX_RECORD_NUM));
        }

        private final IVBJCEListener refreshProtocolListener = new IVBJCEListener() {

            private void onRequestFinish(int errCode, JceStruct request, JceStruct response) {
                WatchRecordListV1Request inRequest = (WatchRecordListV1Request) request;
                WatchRecordListV1Response inResponse = (WatchRecordListV1Response) response;

                // A page counts as a success only if both the transport and the server's own
                // errCode report 0.
                if (errCode == 0 && inResponse != null && inResponse.errCode == 0) {
                    // Resetting on each good page makes the retry limit apply to failures in a
                    // row, not to the whole fetch.
                    refreshReqRetryTimes = 0;
                    boolean isUpdateAll = false;
                    // On later pages isUpdateAll stays false, so those pages take the incremental
                    // path.
                    if (TextUtils.isEmpty(refreshPageContext)) {
                        isUpdateAll = inResponse.isUpdateAll;
                        refreshLastClearAllTime = inResponse.lastClearAllTimeInterval;
                    }
                    // pageContext moves forward before the handlers run, so their
                    // sendRefreshRequest asks for the next page.
                    refreshPageContext = inResponse.pageContext;
                    if (isUpdateAll) {
                        onUpdateAllResponse(inRequest, inResponse, refreshLastClearAllTime);
                    } else {
                        onUpdateIncrementalResponse(inRequest, inResponse, refreshLastClearAllTime);
                    }
                } else {
                    // A failed page is retried with pageContext unchanged, so the same page is
                    // requested again.
                    refreshReqRetryTimes++;
                    // retCode is the server's errCode when a response exists, otherwise 0.
                    final int retCode = null == response ? 0 : inResponse.errCode;

                    // server error code 100 stops any further retry
                    if (retCode == 100) {
                        refreshReqRetryTimes = REFRESH_MAX_RETRY_TIME;
                    }
                    // Example: first failure sets the count to 1 and retries, the second sets 2
                    // and retries, and the third reaches 3, clears refreshRequestId and reports
                    // failure with a null merge box.
                    if (refreshReqRetryTimes < REFRESH_MAX_RETRY_TIME) {
                        sendRefreshRequest();
                    } else {
                        synchronized (refreshLock) {
                            refreshRequestId = -1;
                        }
                        // errCode here is the transport code and retCode the server code; both go
                        // to notifyFetched.
                        if (outWatchRecordCloudOperatorCallback != null) {
                            HistoryLog.e("WatchRecordCloudOperator", "model-----Refresh Request Failed-----errCode=" + errCode);
                            outWatchRecordCloudOperatorCallback.notifyFetched(errCode, retCode, null);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int type, int code, VBJCERequest request, Throwable e) {
                onRequestFinish(code, request.getRequest(), null);
            }

            @Override
            public void onSuccess(int type, VBJCERequest request, JceStruct response) {
                onRequestFinish(0, request.getRequest(), response);
            }
        };

        /**
         * Reports each page at once instead of collecting pages. isUpdateAll in the box is true
         * only when the request was the first page, which is the only page routed here.
         */
        private void onUpdateAllResponse(@NonNull WatchRecordListV1Request request, @NonNull WatchRecordListV1Response response, long lastClearAllTime) {
            if (outWatchRecordCloudOperatorCallback != null) {
                CloudMergeBox mergeBox = new CloudMergeBox();
                mergeBox.dataVer = response.dataVersion;
                mergeBox.isUpdateAll = TextUtils.isEmpty(request.pageContext);
                mergeBox.lastClearAllTime = lastClearAllTime;

                mergeBox.updateList.addAll(JceConverter.convertToVBWatchRecordList(response.recordList));
                mergeBox.deletedList.addAll(JceConverter.convertToVBWatchRecordList(response.deleteList));
                HistoryLog.i("WatchRecordCloudOperator", "model-----Refresh Response-----Full Update one page response");
                outWatchRecordCloudOperatorCallback.notifyFetched(0, 0, mergeBox);
            }

            // refreshRequestId is reset under the lock when paging ends, so the next tryFetch can
            // start.
            if (canFetchMore(response)) {
                sendRefreshRequest();
            } else {
                synchronized (refreshLock) {
                    refreshRequestId = -1;
                }
            }
        }

        /**
         * Collects each page into updateList and deletedList and reports once, after the last
         * page, with all pages combined.
         */
        private void onUpdateIncrementalResponse(@NonNull WatchRecordListV1Request request, @NonNull WatchRecordListV1Response response, long lastClearAllTime) {
            if (!Utils.isEmpty(response.recordList)) {
                updateList.addAll(JceConverter.convertToVBWatchRecordList(response.recordList));
            }

            if (!Utils.isEmpty(response.deleteList)) {
                deletedList.addAll(JceConverter.convertToVBWatchRecordList(response.deleteList));
            }

            if (canFetchMore(response)) {
                sendRefreshRequest();
            } else {
                if (outWatchRecordCloudOperatorCallback != null) {
                    CloudMergeBox mergeBox = new CloudMergeBox();
                    mergeBox.dataVer = response.dataVersion;
                    mergeBox.isUpdateAll = false;
                    mergeBox.lastClearAllTime = lastClearAllTime;

                    // Copies the collected records into the box; the lists themselves are cleared
                    // only when the next fetch starts.
                    mergeBox.updateList.addAll(updateList);
                    mergeBox.deletedList.addAll(deletedList);
                    HistoryLog.i("WatchRecordCloudOperator", "model-----Refresh Response-----Incremental Update all pages response");
                    outWatchRecordCloudOperatorCallback.notifyFetched(0, 0, mergeBox);
                }
                synchronized (refreshLock) {
                    refreshRequestId = -1;
                }
            }
        }
    }

    /**
     * Maps between app and protocol records field by field in both directions. A null list maps to
     * null, and a null element maps to a null element.
     */
    private static class JceConverter {

        static List<VBWatchRecord> convertToVBWatchRecordList(List<WatchRecordV1> watchRecords) {
            if (watchRecords == null) {
                return null;
            }

            List<VBWatchRecord> result = new ArrayList<>();
            for (WatchRecordV1 watchRecord : watchRecords) {
                result.add(convertToVBWatchRecord(watchRecord));
            }
            return result;
        }

        static VBWatchRecord convertToVBWatchRecord(WatchRecordV1 watchRecord) {
            if (watchRecord == null) {
                return null;
            }

            return VBWatchRecord.create(
                    watchRecord.recordId,
                    watchRecord.lid,
                    watchRecord.cid,
                    watchRecord.vid,
                    watchRecord.videoTime,
                    watchRecord.viewDate,
                    watchRecord.pid,
                    watchRecord.plid,
                    watchRecord.fromContext,
                    watchRecord.recordType,
                    watchRecord.iHD,
                    watchRecord.playFrom,
                    watchRecord.totalWatchTime
            );
        }

        static ArrayList<WatchRecordV1> convertToWatchRecordV1List(List<VBWatchRecord> watchRecords) {
            if (watchRecords == null) {
                return null;
            }

            ArrayList<WatchRecordV1> result = new ArrayList<>();
            for (VBWatchRecord watchRecord : watchRecords) {
                result.add(convertToWatchRecordV1(watchRecord));
            }
            return result;
        }

        /**
         * Despite its plural name, the parameter holds a single record.
         */
        static WatchRecordV1 convertToWatchRecordV1(VBWatchRecord watchRecords) {
            if (watchRecords == null) {
                return null;
            }

            return new WatchRecordV1(
                    watchRecords.recordId,
                    watchRecords.lid,
                    watchRecords.cid,
                    watchRecords.vid,
                    watchRecords.videoTime,
                    watchRecords.viewDate,
                    watchRecords.pid,
                    watchRecords.plid,
                    watchRecords.fromContext,
                    watchRecords.recordType,
                    watchRecords.iHD,
                    watchRecords.playFrom,
                    watchRecords.totalWatchTime
            );
        }
    }

    private static final String TAG = "WatchRecordCloudOperator";
}
