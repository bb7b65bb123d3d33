/*
 * Pause variant of the batch logic. It stops each record's task with the PAUSE action and the
 * PAUSE_BY_USER target state, and then relies on DownloadV2Server reporting PAUSE results through
 * DownloadV2Observer to count down the base latch. If no result comes back, the batch waits the
 * full timeout.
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
 * 暂停的批处理逻辑
 */
public class DownloadPauseBatchLogic extends DownloadBatchLogic {
    @Override
    protected DownloadV2BatchAction getBatchAction() {
        return DownloadV2BatchAction.BATCH_PAUSE;
    }

    @Override
    protected DownloadV2Action getSingleAction() {
        return DownloadV2Action.PAUSE;
    }

    @Override
    protected boolean isStateMatched(DownloadStateV2 state) {
        // Only a user pause counts as matched; other pausing states do not.
        return state == DownloadStateV2.PAUSE_BY_USER;
    }

    @Override
    protected void onAction(@NonNull DownloadV2Record record) {
        DownloadContext context = new DownloadContext(DownloadV2Action.PAUSE, DownloadStateV2.PAUSE_BY_USER, true);
        // Uses stop rather than the pause call that PauseCommand makes, and does no finished-state
        // check.
        DownloadV2Server.get().stop(record.key, context);
    }
}
