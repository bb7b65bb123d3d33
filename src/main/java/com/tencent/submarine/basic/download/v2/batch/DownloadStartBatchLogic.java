/*
 * Start variant of the batch logic. It resumes each record's task by key with the START action,
 * and the batch waits for START results that reach the base callback through DownloadV2Observer.
 */
package com.tencent.submarine.basic.download.v2.batch;

import androidx.annotation.NonNull;

import com.tencent.submarine.basic.download.v2.db.bean.DownloadV2Record;
import com.tencent.submarine.basic.download.v2.dl.DownloadV2Server;
import com.tencent.submarine.basic.download.v2.dl.meta.DownloadContext;
import com.tencent.submarine.basic.download.v2.dl.meta.DownloadStateV2;
import com.tencent.submarine.basic.download.v2.dl.meta.DownloadV2Action;
import com.tencent.submarine.basic.download.v2.dl.meta.DownloadV2BatchAction;

/**
 * 开始下载的批处理逻辑
 */
public class DownloadStartBatchLogic extends DownloadBatchLogic {

    @Override
    protected DownloadV2BatchAction getBatchAction() {
        return DownloadV2BatchAction.BATCH_START;
    }

    @Override
    protected DownloadV2Action getSingleAction() {
        return DownloadV2Action.START;
    }

    @Override
    protected boolean isStateMatched(DownloadStateV2 state) {
        // A record that is either queued or already downloading counts as started.
        return state == DownloadStateV2.QUEUE_WAITING || state == DownloadStateV2.DOWNLOADING;
    }

    @Override
    protected void onAction(@NonNull DownloadV2Record record) {
        // Unlike ResumeCommand, this makes no finished-state check or carrier network check before
        // resuming.
        DownloadContext context = new DownloadContext(DownloadV2Action.START, DownloadStateV2.QUEUE_WAITING, true);
        // 调用下载
        DownloadV2Server.get().resume(record.key, context);
    }
}
