/*
 * Sends watch-history changes to the cloud over protobuf calls and fetches the cloud history back
 * page by page, reporting each outcome to the callback last given to setCallback. Every public
 * entry except setCallback returns early when the user is not logged in. Uploads and deletes
 * become ModifyAction tasks posted to mCloudModifyScheduler, where a newer UPDATE takes the place
 * of a pending one, and each task sends one request and turns the reply into a CloudMergeBox.
 * Fetches go through the single CloudFetcher, which runs one refresh at a time, retries each page
 * and delivers pages either one by one or as one merged result. PBConverter maps records between
 * VBWatchRecord and WatchRecordV1 in both directions.
 */
package com.tencent.qqlive.modules.vb.watchhistory.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.squareup.wire.Message;
import com.tencent.qqlive.modules.vb.pb.export.IVBPBListener;
import com.tencent.qqlive.modules.vb.watchhistory.export.IVBWatchHistoryPBServiceConfig;
import com.tencent.qqlive.modules.vb.watchhistory.export.VBWatchRecord;
import com.tencent.qqlive.protocol.pb.WatchRecordDeleteV1Request;
import com.tencent.qqlive.protocol.pb.WatchRecordListV1Request;
import com.tencent.qqlive.protocol.pb.WatchRecordListV1Response;
import com.tencent.qqlive.protocol.pb.WatchRecordUploadV1Request;
import com.tencent.qqlive.protocol.pb.WatchRecordUploadV1Response;
import com.tencent.qqlive.protocol.pb.WatchRecordV1;
import com.tencent.qqlive.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

class WatchRecordPBCloudOperator implements IWatchRecordCloudOperator {

    private static final String TAG = "WatchRecordPBCloudOperator";

    // 外部回调监听，多线程场景下访问，volatile语义足够
    private volatile WatchRecordCloudOperatorCallback mListener = null;
    /**
     * One fetcher per operator; its lock and refresh state stop a second fetchAsync from starting
     * a refresh while one is running.
     */
    private final CloudFetcher mCloudFetcher = new CloudFetcher();
    /**
     * Queue for upload and delete actions; before a task is queued, its hook scans the pending
     * list so a new UPDATE can take the slot of one already waiting.
     */
    private final TaskScheduler<ModifyAction> mCloudModifyScheduler = new TaskScheduler<ModifyAction>() {
        /* 合并任务列表：合并成功返回 false */
        private boolean merge(LinkedList<ModifyAction> taskList, final ModifyAction task) {
            // Linear scan from the head: only the first pending UPDATE is replaced, and a DELETE
            // never matches, so for DELETE tasks this always returns true.
            for (int i = 0; i < taskList.size(); i++) {
                final ModifyAction last = taskList.get(i);
                // The replaced task's request, with the records in it, is dropped in favour of the
                // new one, which also carries the listener that was current when it was built.
                if (last instanceof ModifyAction.UPDATE && task instanceof ModifyAction.UPDATE) {
                    // 队列中已有UPDATE任务时，用新的UPDATE任务替换它
                    taskList.set(i, task);
                    return false;
                }
            }
            return true;
        }

        @Override
        protected boolean onBeforeTaskEnqueueLocked(LinkedList<ModifyAction> taskList, ModifyAction task) {
            return merge(taskList, task);
        }
    };

    /**
     * Returns the configured PB service settings, or a fallback whose callee and func are both
     * null when none is configured; with that fallback ModifyAction.execute sees empty names and
     * ends the task without sending, while fetches still pass the nulls to HistoryPBService.send.
     */
    static IVBWatchHistoryPBServiceConfig getPBServiceConfig() {
        IVBWatchHistoryPBServiceConfig vbWatchHistoryPBServiceConfig = ConfigHolder.getConfig().getPBServiceConfig();
        if (null == vbWatchHistoryPBServiceConfig) {
            vbWatchHistoryPBServiceConfig = new IVBWatchHistoryPBServiceConfig() {
                @Override
                public String calleeWithRequestType(PBServiceRequestType requestType) {
                    return null;
                }

                @Override
                public String funcWithRequestType(PBServiceRequestType requestType) {
                    return null;
                }
            };
        }
        return vbWatchHistoryPBServiceConfig;
    }

    @Override
    public void setCallback(final WatchRecordCloudOperatorCallback listener) {
        mListener = listener;
    }

    @Override
    public void fetchAsync(final long dataVer) {
        if(!HistoryLoginManager.getInstance().isLogin()){
            HistoryLog.i(TAG ,"fetchAsync user loginOut");
            return;
        }
        // The listener is read now and kept by the fetcher for the whole refresh; a call made
        // while a refresh is running is ignored, so its dataVer and listener are not used.
        mCloudFetcher.tryFetch(dataVer, mListener);
    }

    @Override
    public void updateRecordsAsync(final long dataVer, @NonNull final List<VBWatchRecord> updateList) {
        // An empty list is logged and dropped before the login check, so nothing is queued.
        if (Utils.isEmpty(updateList)) {
            HistoryLog.i(TAG,
                    "model-----Upload Request-----dataVer=" + dataVer + ", updateList.size()=" + updateList.size()
                    + " ##### return!");
            return;
        }
        if(!HistoryLoginManager.getInstance().isLogin()){
            HistoryLog.i(TAG ,"updateRecordsAsync user loginOut");
            return;
        }
        // The listener is captured when the action is built, so a later setCallback does not
        // change where this upload reports.
        WatchRecordUploadV1Request request = new WatchRecordUploadV1Request(
                PBConverter.convertToWatchRecordV1List(updateList), dataVer);
        mCloudModifyScheduler.post(new ModifyAction.UPDATE(request, mListener));
    }

    @Override
    public void deleteRecordsAsync(final long dataVer, final List<VBWatchRecord> deleteList) {
        if(!HistoryLoginManager.getInstance().isLogin()){
            HistoryLog.i(TAG ,"deleteRecordsAsync user loginOut");
            return;
        }
        // Passes isDeleteAll false, so an empty or null list sends nothing.
        deleteRecordsInner(dataVer, deleteList, false);
    }

    @Override
    public void clearAllRecordsAsync(final long dataVer) {
        if(!HistoryLoginManager.getInstance().isLogin()){
            HistoryLog.i(TAG ,"clearAllRecordsAsync user loginOut");
            return;
        }
        // Clear-all sends an empty record list with isDeleteAll true; deleteRecordsInner lets that
        // through only because of the flag.
        deleteRecordsInner(dataVer, new ArrayList<VBWatchRecord>(), true);
    }

    private void deleteRecordsInner(long dataVer, List<VBWatchRecord> deleteList, boolean isDeleteAll) {
        // Skips the request only when there is nothing to delete and this is not a clear-all:
        // deleteRecordsAsync with an empty list logs and returns, while clearAllRecordsAsync
        // always posts a DELETE.
        if (Utils.isEmpty(deleteList) && !isDeleteAll) {
            HistoryLog.i(TAG,
                    "model-----Delete Request-----dataVer=" + dataVer + ", isDeleteAll=" + isDeleteAll
                    + ", deleteList.size()=" + (deleteList != null ? deleteList.size() : 0) + " ##### return!");
        } else {
            WatchRecordDeleteV1Request request = new WatchRecordDeleteV1Request(
                    dataVer, PBConverter.convertToWatchRecordV1List(deleteList), isDeleteAll);
            mCloudModifyScheduler.post(new ModifyAction.DELETE(request, mListener));
        }
    }

    /**
     * Field-by-field mapping between the app record and the wire record; both directions use the
     * same argument order, so VBWatchRecord.iHD sits in the position of WatchRecordV1.HD.
     */
    private static class PBConverter {
        static VBWatchRecord convertToVBWatchRecord(WatchRecordV1 watchRecordV1) {
            if (watchRecordV1 == null) {
                return null;
            }
            return VBWatchRecord.create(
                    PBParseUtils.read(watchRecordV1.record_id),
                    PBParseUtils.read(watchRecordV1.lid),
                    PBParseUtils.read(watchRecordV1.cid),
                    PBParseUtils.read(watchRecordV1.vid),
                    PBParseUtils.read(watchRecordV1.video_time),
                    PBParseUtils.read(watchRecordV1.view_date),
                    PBParseUtils.read(watchRecordV1.pid),
                    PBParseUtils.read(watchRecordV1.plid),
                    PBParseUtils.read(watchRecordV1.from_context),
                    PBParseUtils.read(watchRecordV1.record_type),
                    PBParseUtils.read(watchRecordV1.HD),
                    PBParseUtils.read(watchRecordV1.play_from),
                    PBParseUtils.read(watchRecordV1.total_watch_time));
        }

        /**
         * A null list yields null, not an empty list; elements are converted in order, so a null
         * element becomes a null entry.
         */
        static List<VBWatchRecord> convertToVBWatchRecordList(List<WatchRecordV1> watchRecordV1List) {
            if (watchRecordV1List == null) {
                return null;
            }
            List<VBWatchRecord> vbWatchRecords = new ArrayList<>();
            for (WatchRecordV1 v : watchRecordV1List) {
                vbWatchRecords.add(convertToVBWatchRecord(v));
            }
            return vbWatchRecords;
        }

        static WatchRecordV1 convertToWatchRecordV1(VBWatchRecord record) {
            if (record == null) {
                return null;
            }
            return new WatchRecordV1(
                    record.recordId,
                    record.lid,
                    record.cid,
                    record.vid,
                    record.videoTime,
                    record.viewDate,
                    record.pid,
                    record.plid,
                    record.fromContext,
                    record.recordType,
                    record.iHD,
                    record.playFrom,
                    record.totalWatchTime);
        }

        /**
         * Same rule in the other direction: null in gives null out, otherwise a new ArrayList in
         * input order.
         */
        static ArrayList<WatchRecordV1> convertToWatchRecordV1List(List<VBWatchRecord> records) {
            if (records == null) {
                return null;
            }
            ArrayList<WatchRecordV1> list = new ArrayList<>();
            for (VBWatchRecord r : records) {
                list.add(convertToWatchRecordV1(r));
            }
            return list;
        }
    }

    /**
     * 历史记录拉取器
     */
    private static class CloudFetcher {
        private static final int SERVER_MAX_RECORD_NUM = 1000;   // 服务器最多保存记录条数为1000条
        private static final int REFRESH_MAX_RETRY_TIME = 3;     // 刷新的单次请求最大重试次数

        // 访问保护下列字段的锁对象
        private final Object refreshLock = new Object();

        // 当前的刷新请求序号，非负数表示正在刷新中；-1表示空闲，可以执行刷新；
        private int refreshRequestId = -1;

        // 刷新过程中的元数据
        private long refreshDataVer;
        private String refreshPageContext = "";
        private int refreshReqRetryTimes = 0;

        // 保存本次刷新过程中的相关信息
        private long refreshLastClearAllTime;
        private final List<VBWatchRecord> updateList = new ArrayList<>();   // 拉取到的更新列表
        private final List<VBWatchRecord> deletedList = new ArrayList<>();  // 拉取到的删除列表

        // 外部回调监听
        private volatile WatchRecordCloudOperatorCallback outWatchRecordCloudOperatorCallback;

        // 尝试拉取：如果没有在刷新，则触发一次刷新
        void tryFetch(final long dataVer, final WatchRecordCloudOperatorCallback callback) {
            // The check-and-reset runs under refreshLock, and sendRefreshRequest is called inside
            // it, so refreshRequestId holds the new request's id before another tryFetch can look
            // at it.
            synchronized (refreshLock) {
                if (refreshRequestId != -1) {
                    return;
                }
                this.outWatchRecordCloudOperatorCallback = callback;
                // Staged lists and paging state are cleared only here, at the start of a refresh;
                // retries and later pages keep them.
                this.updateList.clear();
                this.deletedList.clear();
                this.refreshDataVer = dataVer;
                this.refreshPageContext = "";
                this.refreshReqRetryTimes = 0;
                sendRefreshRequest();
            }
            HistoryLog.i(TAG, "model-----Refresh Request-----dataVer=" + dataVer);
        }

        /**
         * Requests the page named by refreshPageContext, where an empty context means the first
         * page; a retry resends the same page because the context only advances after a good
         * response. The returned id replaces refreshRequestId.
         */
        private void sendRefreshRequest() {
            WatchRecordListV1Request request = new WatchRecordListV1Request(
                    refreshDataVer, refreshPageContext);
            refreshRequestId = HistoryPBService.send(request,
                    getPBServiceConfig().calleeWithRequestType(IVBWatchHistoryPBServiceConfig.PBServiceRequestType.FETCH),
                    getPBServiceConfig().funcWithRequestType(IVBWatchHistoryPBServiceConfig.PBServiceRequestType.FETCH),
                    refreshProtocolListener);
        }

        /**
         * Handles a first page that had is_update_all set: the page goes to the callback at once
         * as its own CloudMergeBox instead of being staged. isUpdateAll is true only when the
         * request had an empty page context; when the server returns a non-empty context,
         * onRequestFinish routes later pages to onUpdateIncrementalResponse.
         */
        private void onUpdateAllResponse(@NonNull final WatchRecordListV1Request request,
                                         @NonNull final WatchRecordListV1Response response, long lastClearAllTime) {
            // 回调一页全量信息
            if (outWatchRecordCloudOperatorCallback != null) {
                CloudMergeBox cloudMergeBox = new CloudMergeBox();
                cloudMergeBox.dataVer = PBParseUtils.read(response.data_version);
                cloudMergeBox.isUpdateAll = TextUtils.isEmpty(PBParseUtils.read(request.page_context));
                cloudMergeBox.lastClearAllTime = lastClearAllTime;
                // Records are converted straight from this page; updateList and deletedList stay
                // empty on this path.
                cloudMergeBox.updateList.addAll(PBConverter.convertToVBWatchRecordList(response.record_list));
                cloudMergeBox.deletedList.addAll(PBConverter.convertToVBWatchRecordList(response.delete_list));
                HistoryLog.i(TAG, "model-----Refresh Response-----Full Update one page response");
                outWatchRecordCloudOperatorCallback.notifyFetched(0, 0, cloudMergeBox);
            }
            // Going idle only after the last page stops tryFetch from starting another refresh in
            // the middle of this one.
            if (canFetchMore(response)) {
                // 继续请求下一页
                sendRefreshRequest();
            } else {
                synchronized (refreshLock) {
                    refreshRequestId = -1;  // 设为空闲状态
                }
            }
        }

        /**
         * Stages each page in updateList and deletedList and calls back once, after the last page,
         * with all pages combined, dataVer from the last response and the clear-all time read from
         * the first page. For example, pages of 300 and 200 updates end in one callback with 500
         * updates.
         */
        private void onUpdateIncrementalResponse(@NonNull final WatchRecordListV1Request request,
                                                 @NonNull final WatchRecordListV1Response response, long lastClearAllTime) {
            // 更新到暂存列表中
            if (!Utils.isEmpty(response.record_list)) {
                updateList.addAll(PBConverter.convertToVBWatchRecordList(response.record_list));
            }
            if (!Utils.isEmpty(response.delete_list)) {
                deletedList.addAll(PBConverter.convertToVBWatchRecordList(response.delete_list));
            }
            if (canFetchMore(response)) {
                // 继续请求下一页
                sendRefreshRequest();
            } else {
                // 所有的分页已经全部拉取完成且拼接好，回调最终结果
                if (outWatchRecordCloudOperatorCallback != null) {
                    CloudMergeBox cloudMergeBox = new CloudMergeBox();
                    cloudMergeBox.dataVer = PBParseUtils.read(response.data_version);
                    cloudMergeBox.isUpdateAll = false;
                    cloudMergeBox.lastClearAllTime = lastClearAllTime;
                    cloudMergeBox.updateList.addAll(updateList);
                    cloudMergeBox.deletedList.addAll(deletedList);
                    HistoryLog.i(TAG, "model-----Refresh Response-----Incremental Update all pages response");
                    outWatchRecordCloudOperatorCallback.notifyFetched(0, 0, cloudMergeBox);
                }
                // Set idle after the callback, so a fetch requested from inside that callback
                // still finds the refresh running and returns.
                synchronized (refreshLock) {
                    refreshRequestId = -1;  // 设为空闲状态
                }
            }
        }

        /**
         * Paging continues only while all checks hold. With has_next_page true but a page holding
         * 0 records and 0 deletions, it stops; once either staged list reaches 1000 entries it
         * stops even if the server has more.
         */
        private boolean canFetchMore(@NonNull WatchRecordListV1Response response) {
            // 终止条件：没有下一页、本页为空，或已暂存的更新/删除数目达到服务器可保存的最大数目
            return PBParseUtils.read(response.has_next_page) &&
                    (response.record_list.size() > 0 || response.delete_list.size() > 0) &&
                    updateList.size() < SERVER_MAX_RECORD_NUM && deletedList.size() < SERVER_MAX_RECORD_NUM;
        }

        /**
         * One listener serves every page and retry of a refresh; success and failure both go into
         * onRequestFinish, which retries, moves on or gives up.
         */
        private final IVBPBListener refreshProtocolListener = new IVBPBListener() {
            private void onRequestFinish(int errCode, Message requestMessage, Message responseMessage) {
                final WatchRecordListV1Request request = (WatchRecordListV1Request) requestMessage;
                final WatchRecordListV1Response response = (WatchRecordListV1Response) responseMessage;
                // A success call that brings a null response counts as a failure too.
                if (errCode != 0 || response == null) {
                    refreshReqRetryTimes++;
                    // 检查错误码和重试次数，决定是否重试单次请求
                    int eCallbackCode = response == null ? 0 : errCode;
                    if (eCallbackCode == 100) {
                        refreshReqRetryTimes = REFRESH_MAX_RETRY_TIME; // 直接认为达到最大重试次数
                    }
                    // Example: the first and second failures give counts 1 and 2, both below 3, so
                    // the same page is resent; the third gives 3 and the refresh fails. The
                    // counter resets after every good page, so each page gets its own three
                    // attempts.
                    if (refreshReqRetryTimes < REFRESH_MAX_RETRY_TIME) {
                        // 重试本次分页请求（暂存的列表不清零）
                        sendRefreshRequest();
                    } else {
                        // Idle is set before the failure callback, so a fetch requested from that
                        // callback can start a new refresh; the callback receives a null box.
                        synchronized (refreshLock) {
                            refreshRequestId = -1;  // 刷新请求完全失败，置空闲状态
                        }
                        if (outWatchRecordCloudOperatorCallback != null) {
                            HistoryLog.e(TAG, "model-----Refresh Request Failed-----errCode=" + errCode);
                            outWatchRecordCloudOperatorCallback.notifyFetched(errCode, eCallbackCode, null);
                        }
                    }
                    return;
                }
                refreshReqRetryTimes = 0;

                // 获取服务器维护的变量
                boolean isFullUpdate = false;
                // The first page is recognised by the still-empty context; is_update_all and the
                // clear-all time are read only from it, and refreshLastClearAllTime is reused for
                // every later page.
                if (TextUtils.isEmpty(refreshPageContext)) {
                    // 仅在第一页读取是否全量更新
                    isFullUpdate = PBParseUtils.read(response.is_update_all);
                    // 取第一页的清空时间为操作基准
                    refreshLastClearAllTime = PBParseUtils.read(response.last_clear_all_time_interval);
                }
                // Advancing the context before dispatch makes the next sendRefreshRequest ask for
                // the following page.
                refreshPageContext = PBParseUtils.read(response.page_context);

                // Only the first page can take the full-update branch, because isFullUpdate stays
                // false for every later page.
                if (isFullUpdate) {
                    onUpdateAllResponse(request, response, refreshLastClearAllTime);
                } else {
                    onUpdateIncrementalResponse(request, response, refreshLastClearAllTime);
                }
            }

            @Override
            public void onSuccess(int requestId, Message requestMessage, Message responseMessage) {
                onRequestFinish(0, requestMessage, responseMessage);
            }

            @Override
            public void onFailure(int requestId, int errCode, Message requestMessage, Message responseMessage, Throwable error) {
                onRequestFinish(errCode, requestMessage, responseMessage);
            }
        };
    }

    /**
     * 修改云端历史记录的任务
     */
    private static abstract class ModifyAction implements TaskScheduler.Task {
        protected final WatchRecordCloudOperatorCallback outWatchRecordCloudOperatorCallback;
        private final String callee;
        private final String func;

        private final Message request; // 通用请求包
        private IVBPBListener pbListenerRef; // 保存监听器引用

        /**
         * callee and func come from the PB service config through each subclass constructor when
         * the action is built.
         */
        ModifyAction(final Message request, final WatchRecordCloudOperatorCallback listener
                , String callee, String func) {
            this.request = request;
            this.outWatchRecordCloudOperatorCallback = listener;
            this.callee = callee;
            this.func = func;
        }

        /* 子类需要实现自己的回调协议结果解析和外部回调触发方法 responseMessage可能为空 */
        protected abstract void onResponse(final int errCode, Message requestMessage
                , Message responseMessage);

        /**
         * Runs one request per task: rate.start marks the task active, and rate.end follows once
         * the reply has been handled, or at once when callee or func is empty, so the task still
         * finishes without a network call.
         */
        @Override
        public void execute(final TaskScheduler.Rate rate) {
            rate.start();
            // Kept in pbListenerRef so the action holds a reference to the listener while the
            // request is out.
            pbListenerRef = new IVBPBListener() {
                private void onRequestFinish(final int errCode, Message requestMessage, Message responseMessage) {
                    // end sits in finally so it is reached even when onResponse throws.
                    try {
                        ModifyAction.this.onResponse(errCode, requestMessage, responseMessage);
                    } finally {
                        rate.end();
                    }
                }

                @Override
                public void onSuccess(int requestId, Message requestMessage, Message responseMessage) {
                    onRequestFinish(0, requestMessage, responseMessage);
                }
                @Override
                public void onFailure(int requestId, int errCode, Message requestMessage, Message responseMessage, Throwable error) {
                    // Failures drop the response, so subclasses see null and only errCode.
                    onRequestFinish(errCode,requestMessage,null);
                }

            };
            if (TextUtils.isEmpty(callee) || TextUtils.isEmpty(func)){
                rate.end();
            }else {
                HistoryPBService.send(request, callee, func, pbListenerRef);
            }
        }

        static class UPDATE extends ModifyAction {
            UPDATE(final WatchRecordUploadV1Request uploadRequest, final WatchRecordCloudOperatorCallback listener) {
                super(uploadRequest, listener, getPBServiceConfig().calleeWithRequestType(IVBWatchHistoryPBServiceConfig.PBServiceRequestType.UPLOAD)
                        , getPBServiceConfig().funcWithRequestType(IVBWatchHistoryPBServiceConfig.PBServiceRequestType.UPLOAD));
            }

            @Override
            protected void onResponse(final int errCode, Message requestMessage, Message responseMessage) {

                // A non-null reply of another type returns with no callback at all; a null reply
                // goes on to the failure report.
                if (responseMessage != null && !(responseMessage instanceof WatchRecordUploadV1Response)) {
                    return;
                }
                final WatchRecordUploadV1Response response = (WatchRecordUploadV1Response) responseMessage;
                CloudMergeBox cloudMergeBox = null;
                // A box is built only for errCode 0 with a reply, otherwise notifyUploaded gets
                // errCode and a null box; on success it carries the records the server returned as
                // updates, with dataVer and lastClearAllTime set to 0.
                if (errCode == 0 && response != null) {
                    // 以更新列表的形式触发回调
                    cloudMergeBox = new CloudMergeBox();
                    cloudMergeBox.dataVer = 0;
                    cloudMergeBox.isUpdateAll = false;
                    cloudMergeBox.lastClearAllTime = 0;
                    if (!Utils.isEmpty(response.record_list)) {
                        cloudMergeBox.updateList.addAll(PBConverter.convertToVBWatchRecordList(response.record_list));
                    }
                } else {
                    HistoryLog.e(TAG, String.format("model-----Upload Request Failed-----errCode=%d", errCode));
                }
                if (outWatchRecordCloudOperatorCallback != null) {
                    outWatchRecordCloudOperatorCallback.notifyUploaded(errCode, cloudMergeBox);
                }
            }
        }

        static class DELETE extends ModifyAction {
            DELETE(final WatchRecordDeleteV1Request deleteRequest, final WatchRecordCloudOperatorCallback listener) {
                super(deleteRequest, listener, getPBServiceConfig().calleeWithRequestType(IVBWatchHistoryPBServiceConfig.PBServiceRequestType.DELETE)
                        , getPBServiceConfig().funcWithRequestType(IVBWatchHistoryPBServiceConfig.PBServiceRequestType.DELETE));
            }

            @Override
            protected void onResponse(final int errCode, Message requestMessage, Message responseMessage) {
                // Works from the request, not the response, so the deleted records reported are
                // the ones that were sent.
                if(!(requestMessage instanceof WatchRecordDeleteV1Request)){
                    return;
                }
                final WatchRecordDeleteV1Request request = (WatchRecordDeleteV1Request) requestMessage;
                CloudMergeBox cloudMergeBox = null;
                // Success depends only on errCode, so a null response with errCode 0 still reports
                // success; for a clear-all the request list is empty, so the box has no deletions
                // and is_delete_all carries the meaning.
                if (errCode == 0) {
                    // 以删除列表的形式触发回调
                    cloudMergeBox = new CloudMergeBox();
                    cloudMergeBox.dataVer = 0;
                    cloudMergeBox.isUpdateAll = false;
                    cloudMergeBox.lastClearAllTime = 0;
                    if (!Utils.isEmpty(request.record_list)) {
                        cloudMergeBox.deletedList.addAll(PBConverter.convertToVBWatchRecordList(request.record_list));
                    }
                }
                if (outWatchRecordCloudOperatorCallback != null) {
                    outWatchRecordCloudOperatorCallback.notifyDeleted(errCode, cloudMergeBox, PBParseUtils.read(request.is_delete_all));
                }
            }
        }
    }
}
