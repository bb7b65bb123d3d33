/*
 * Deletes one download on the io thread. It first deletes the database row, by key or, when
 * mDeleteAfterInstalled is set, through synDeleteByPkg with the same string. It then removes the
 * task from DownloadV2Server, reports the DELETE result and state to observers, and deletes the
 * file. The finally block always tells CommandManager the command is done.
 */
package com.tencent.submarine.basic.download.v2.command;

import com.tencent.submarine.basic.basicapi.utils.FileUtil;
import com.tencent.submarine.basic.download.v2.DownloadV2Module;
import com.tencent.submarine.basic.download.v2.db.DownloadDBApi;
import com.tencent.submarine.basic.download.v2.db.bean.DownloadV2Record;
import com.tencent.submarine.basic.download.v2.dl.DownloadV2Server;
import com.tencent.submarine.basic.download.v2.dl.meta.DownloadContext;
import com.tencent.submarine.basic.download.v2.dl.meta.DownloadErrorCode;
import com.tencent.submarine.basic.download.v2.dl.meta.DownloadStateV2;
import com.tencent.submarine.basic.download.v2.dl.meta.DownloadV2Action;
import com.tencent.submarine.basic.download.v2.dl.meta.DownloadV2ActionResult;
import com.tencent.submarine.basic.download.v2.dl.observer.DownloadV2Observer;

/**
 * 删除的命令
 */
public class DeleteCommand extends DownloadApiCommand {
    /**
     * Passed to the database and to DownloadV2Server.
     */
    private String mKey;
    /**
     * 安装以后，删除任务
     */
    public boolean mDeleteAfterInstalled;

    public DeleteCommand(String key, DownloadDBApi dbApi) {
        super(dbApi);
        mKey = key;
    }

    @Override
    public void execute() {
        DownloadV2Module.threadProxy().io(() ->  {
            try {
                DownloadV2Record deleteRecord;
                if (mDeleteAfterInstalled) {
                    // Deletes the row through synDeleteByPkg with the same string that was passed
                    // as the key.
                    deleteRecord = mDBApi.synDeleteByPkg(mKey);
                } else {
                    deleteRecord = mDBApi.synDelete(mKey);
                }

                DownloadV2Action action = DownloadV2Action.DELETE;
                DownloadStateV2 state = DownloadStateV2.DELETE;
                DownloadContext context = new DownloadContext(action, state, false);
                // The server task is removed whether or not a row was found.
                DownloadV2Server.get().remove(mKey, context);
                if (deleteRecord != null) {
                    // Copies the flag onto the record so observers can tell that this is a
                    // post-install delete.
                    deleteRecord.deleteAfterInstalled = mDeleteAfterInstalled;
                    DownloadErrorCode errorCode = DownloadErrorCode.SUCCESS;
                    DownloadV2ActionResult result = new DownloadV2ActionResult(true, errorCode);
                    // 回调
                    DownloadV2Observer.getInstance().onActionResult(action, result, deleteRecord, false);
                    DownloadV2Observer.getInstance().onUpdateState(state, errorCode, deleteRecord, false);
                    // The file is deleted only when a row existed, using that row's path, and only
                    // after the callbacks.
                    FileUtil.deleteFile(deleteRecord.downloadParams.filePath());
                } else {
                    DownloadV2Record getRecord = mDBApi.createErrRecord(mKey, state, DownloadErrorCode.NO_RECORD);
                    // A missing row is still reported as success, with a placeholder record built
                    // for the key.
                    DownloadV2ActionResult result = new DownloadV2ActionResult(true, DownloadErrorCode.NO_RECORD);
                    DownloadV2Observer.getInstance().onActionResult(action, result, getRecord, false);
                    DownloadV2Observer.getInstance().onUpdateState(state, DownloadErrorCode.NO_RECORD, getRecord, false);
                }
            } finally {
                // The finally block lets the queue move on even if the database or a callback
                // throws.
                CommandManager.getInstance().onCommandFinished(DeleteCommand.this);
            }
        });
    }
}
