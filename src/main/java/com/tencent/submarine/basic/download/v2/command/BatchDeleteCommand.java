/*
 * Queued command that runs a batch delete on the io thread. It reports itself finished to
 * CommandManager only after synBatchAction returns, either with all results or at the timeout.
 */
package com.tencent.submarine.basic.download.v2.command;

import com.tencent.submarine.basic.download.v2.DownloadV2Module;
import com.tencent.submarine.basic.download.v2.batch.DownloadDeleteBatchLogic;
import com.tencent.submarine.basic.download.v2.db.DownloadDBApi;
import com.tencent.submarine.basic.download.v2.db.bean.DownloadV2Record;

import java.util.List;

/**
 * 批量的删除命令
 */
public class BatchDeleteCommand extends DownloadApiCommand {
    private List<DownloadV2Record> mDownloadRecords;

    public BatchDeleteCommand(List<DownloadV2Record> records, DownloadDBApi dbApi) {
        super(dbApi);
        // The list is stored as passed and read later on the io thread.
        mDownloadRecords = records;
    }

    @Override
    public void execute() {
        DownloadV2Module.threadProxy().io(() -> {
            // This blocks the io task for up to the batch timeout.
            new DownloadDeleteBatchLogic(mDBApi).synBatchAction(mDownloadRecords);
            // Signalling after the batch returns keeps the queue from starting another command
            // while the batch is still waiting.
            CommandManager.getInstance().onCommandFinished(BatchDeleteCommand.this);
        });
    }
}
