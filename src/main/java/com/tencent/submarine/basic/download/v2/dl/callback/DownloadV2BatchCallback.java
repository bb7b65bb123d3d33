/*
 * Declares the callbacks DownloadV2Observer calls: the result of one action, each state change,
 * and the result of a batch. Only onActionResult must be implemented; the other two do nothing
 * unless overridden.
 */
package com.tencent.submarine.basic.download.v2.dl.callback;

import androidx.annotation.NonNull;

import com.tencent.submarine.basic.download.v2.db.bean.DownloadV2Record;
import com.tencent.submarine.basic.download.v2.dl.meta.DownloadErrorCode;
import com.tencent.submarine.basic.download.v2.dl.meta.DownloadStateV2;
import com.tencent.submarine.basic.download.v2.dl.meta.DownloadV2Action;
import com.tencent.submarine.basic.download.v2.dl.meta.DownloadV2ActionResult;
import com.tencent.submarine.basic.download.v2.dl.meta.DownloadV2BatchAction;

import java.util.List;

/**
 * What DownloadV2Observer tells its registered callbacks: each action's result, each state change
 * and each batch's result.
 */
public interface DownloadV2BatchCallback {
    /**
     * When the key has no stored record, latest is a placeholder with an empty URL and the
     * NO_RECORD code, not null.
     */
    void onActionResult(DownloadV2Action action, DownloadV2ActionResult result, @NonNull DownloadV2Record latest);

    default void onUpdateState(DownloadStateV2 state, DownloadErrorCode errorCode, DownloadV2Record record) {
    }

    default void onBatchActionResult(DownloadV2BatchAction action, DownloadV2ActionResult result,
            List<DownloadV2Record> successList) {
    }
}
