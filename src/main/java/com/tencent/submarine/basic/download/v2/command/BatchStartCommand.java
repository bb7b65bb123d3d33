/*
 * Queued command that runs a batch start on the io thread. It reports itself finished to
 * CommandManager only after synBatchAction has returned, either with all results or at the
 * timeout.
 */
package com.tencent.submarine.basic.download.v2.command;

import com.tencent.submarine.basic.download.v2.DownloadV2Module;
import com.tencent.submarine.basic.download.v2.batch.DownloadStartBatchLogic;
import com.tencent.submarine.basic.download.v2.db.DownloadDBApi;
import com.tencent.submarine.basic.download.v2.db.bean.DownloadV2Record;

import java.util.List;

/**
 * 批量的开始
 */
public class BatchStartCommand extends DownloadApiCommand {
    private List<DownloadV2Record> mDownloadRecords;

    public BatchStartCommand(List<DownloadV2Record> records, DownloadDBApi dbApi) {
        super(dbApi);
        // The list is stored as passed and read later on the io thread.
        mDownloadRecords = records;
    }

    @Override
    public void execute() {
        DownloadV2Module.threadProxy().io(() -> {
            // This blocks the io task until every START result has arrived or the timeout ends.
            new DownloadStartBatchLogic().synBatchAction(mDownloadRecords);
            // The next queued command can start only after this call.
            CommandManager.getInstance().onCommandFinished(BatchStartCommand.this);
        });
    }
}
