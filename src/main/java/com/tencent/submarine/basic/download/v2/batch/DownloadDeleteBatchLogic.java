/*
 * Delete variant of the batch logic. For each record it removes the file, removes the task from
 * DownloadV2Server, deletes the database row, and reports the DELETE result and state inside
 * onAction itself, which counts down the base latch at once. The result is marked successful both
 * when a row was deleted and when none existed, so missing records count as successes in the
 * batch.
 */
package com.tencent.submarine.basic.download.v2.batch;

import androidx.annotation.NonNull;

import com.tencent.submarine.basic.basicapi.utils.FileUtil;
import com.tencent.submarine.basic.download.v2.db.DownloadDBApi;
import com.tencent.submarine.basic.download.v2.db.bean.DownloadV2Record;
import com.tencent.submarine.basic.download.v2.dl.DownloadV2Server;
import com.tencent.submarine.basic.download.v2.dl.meta.DownloadContext;
import com.tencent.submarine.basic.download.v2.dl.meta.DownloadErrorCode;
import com.tencent.submarine.basic.download.v2.dl.meta.DownloadStateV2;
import com.tencent.submarine.basic.download.v2.dl.meta.DownloadV2Action;
import com.tencent.submarine.basic.download.v2.dl.meta.DownloadV2ActionResult;
import com.tencent.submarine.basic.download.v2.dl.meta.DownloadV2BatchAction;
import com.tencent.submarine.basic.download.v2.dl.observer.DownloadV2Observer;

/**
 * 删除的批处理逻辑
 */
public class DownloadDeleteBatchLogic extends DownloadBatchLogic {
    /**
     * Used both to delete rows and to build placeholder records for keys that have no row.
     */
    private DownloadDBApi mDBApi;

    public DownloadDeleteBatchLogic(DownloadDBApi dbApi) {
        mDBApi = dbApi;
    }

    @Override
    protected DownloadV2BatchAction getBatchAction() {
        return DownloadV2BatchAction.BATCH_DELETE;
    }

    @Override
    protected DownloadV2Action getSingleAction() {
        return DownloadV2Action.DELETE;
    }

    @Override
    protected boolean isStateMatched(DownloadStateV2 state) {
        // A deleted record ends in the DELETE state.
        return state == DownloadStateV2.DELETE;
    }

    @Override
    protected void onAction(@NonNull DownloadV2Record record) {
        DownloadV2Action action = DownloadV2Action.DELETE;
        DownloadStateV2 state = DownloadStateV2.DELETE;

        DownloadContext context = new DownloadContext(action, state, true);
        // The file path comes from the record passed in, before the server and database are
        // touched.
        FileUtil.deleteFile(record.downloadParams.filePath());
        String key = record.key;
        // The task is removed from the server before its row is deleted.
        DownloadV2Server.get().remove(key, context);
        // Returns the deleted row, or null when no row had this key.
        DownloadV2Record deleteRecord = mDBApi.synDelete(key);
        if (deleteRecord != null) {
            DownloadErrorCode errorCode = DownloadErrorCode.SUCCESS;
            DownloadV2ActionResult result = new DownloadV2ActionResult(true, errorCode);
            // 回调
            DownloadV2Observer.getInstance().onActionResult(action, result, deleteRecord, true);
            // The action result, sent just above, is what the batch callback counts; the state
            // update follows it.
            DownloadV2Observer.getInstance().onUpdateState(state, errorCode, deleteRecord, true);
            // The file is deleted a second time using the path from the deleted row, which covers
            // a passed record whose path was stale.
            FileUtil.deleteFile(deleteRecord.downloadParams.filePath());
        } else {
            // 空记录
            DownloadV2Record getRecord = mDBApi.createErrRecord(key, state, DownloadErrorCode.NO_RECORD);
            // isSuccess is true even with NO_RECORD, so the batch treats a missing row as success;
            // createErrRecord supplies a non-null record for the callback.
            DownloadV2ActionResult result = new DownloadV2ActionResult(true, DownloadErrorCode.NO_RECORD);
            DownloadV2Observer.getInstance().onActionResult(action, result, getRecord, true);
            DownloadV2Observer.getInstance().onUpdateState(state, DownloadErrorCode.NO_RECORD, getRecord, true);
        }
    }
}
