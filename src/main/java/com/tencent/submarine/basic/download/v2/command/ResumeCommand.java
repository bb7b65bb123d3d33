/*
 * Starts or resumes one download on the io thread. An already finished record is refused with
 * STATE_HAS_FINISHED. When a carrier network pause applies, the command queues a PauseCommand with
 * PAUSE_WAIT_FOR_WIFI instead of resuming. Otherwise it asks DownloadV2Server to resume the key
 * toward QUEUE_WAITING. The finally block always signals CommandManager.
 */
package com.tencent.submarine.basic.download.v2.command;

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
 * 开始的命令
 */
public class ResumeCommand extends DownloadApiCommand {
    private String mKey;

    public ResumeCommand(String key, DownloadDBApi dbApi) {
        super(dbApi);
        mKey = key;
    }

    @Override
    public void execute() {
        DownloadV2Module.threadProxy().io(() -> {
            try {
                // 查询下DB，如果已经是完成态，不允许开始
                DownloadV2Record record = mDBApi.synQuery(mKey);
                boolean hasFinished = false;
                // A null record skips both the finished check and the network check, and goes
                // straight to resume.
                if (record != null) {
                    boolean isFinished = (record.downloadState == DownloadStateV2.FINISH);
                    hasFinished = isFinished;
                    // The return skips the resume, and finally still finishes the command.
                    if (hasFinished) {
                        DownloadErrorCode errorCode = DownloadErrorCode.STATE_HAS_FINISHED;
                        DownloadV2ActionResult result = new DownloadV2ActionResult(false, errorCode);
                        // 回调
                        DownloadV2Observer.getInstance().onActionResult(DownloadV2Action.START, result, record, false);
                        DownloadV2Observer.getInstance().onUpdateState(DownloadStateV2.FINISH, errorCode, record, false);
                        return;
                    }
                }
                // A pause is needed only when the module requires pausing on a carrier network,
                // the record exists, and its params do not ask to ignore the network state.
                boolean needAuth = DownloadV2Module.needPauseByCarrier() && record != null
                        && !record.downloadParams.isNeedIgnoreNetState();
                if (needAuth) {
                    PauseCommand pauseCommand = new PauseCommand(mKey, DownloadStateV2.PAUSE_WAIT_FOR_WIFI, mDBApi);
                    // Because this command is still running, addToFirst does not start the pause
                    // now. The pause runs right after this command finishes, ahead of other
                    // pending commands. No START result is reported on this path.
                    CommandManager.getInstance().addToFirst(pauseCommand);
                } else {
                    DownloadV2Action action = DownloadV2Action.START;
                    // The context asks for the QUEUE_WAITING state rather than going straight to
                    // downloading.
                    DownloadContext context = new DownloadContext(action, DownloadStateV2.QUEUE_WAITING, false);
                    DownloadV2Server.get().resume(mKey, context);
                }
            } finally {
                CommandManager.getInstance().onCommandFinished(ResumeCommand.this);
            }
        });
    }
}
