/*
 * Pauses one download on the io thread. It checks the target state, looks up the record, and
 * reports STATE_HAS_FINISHED without pausing when the record is already finished; otherwise it
 * asks DownloadV2Server to pause the key. The finally block always signals CommandManager,
 * including on the early return and on a thrown exception.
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
 * 暂停的命令
 */
public class PauseCommand extends DownloadApiCommand {
    private String mKey;
    /**
     * Target state for the pause; it must satisfy DownloadStateV2.isPausing.
     */
    private DownloadStateV2 mState;
    public PauseCommand(String key, DownloadStateV2 pauseState, DownloadDBApi dbApi) {
        super(dbApi);
        mKey = key;
        mState = pauseState;
    }

    @Override
    public void execute() {
        DownloadV2Module.threadProxy().io(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!DownloadStateV2.isPausing(mState)) {
                        // The exception is thrown inside the io task; finally still finishes the
                        // command, and no observer is notified.
                        throw new IllegalArgumentException("pauseState err : " + mState);
                    }
                    // 查询下DB，如果已经是完成态，不允许暂停
                    DownloadV2Record record = mDBApi.synQuery(mKey);
                    boolean hasFinished = false;
                    // When no record exists, the pause still goes ahead.
                    if (record != null) {
                        boolean isFinished = (record.downloadState == DownloadStateV2.FINISH);
                        hasFinished = isFinished;
                        if (hasFinished) {
                            // A finished record fails with STATE_HAS_FINISHED and the state is
                            // reported as FINISH. The return skips the pause but still goes
                            // through finally.
                            DownloadErrorCode errorCode = DownloadErrorCode.STATE_HAS_FINISHED;
                            DownloadV2ActionResult result = new DownloadV2ActionResult(false, errorCode);
                            // 回调
                            DownloadV2Observer.getInstance().onActionResult(DownloadV2Action.PAUSE, result, record, false);
                            DownloadV2Observer.getInstance().onUpdateState(DownloadStateV2.FINISH, errorCode, record, false);
                            return;
                        }
                    }

                    DownloadV2Action action = DownloadV2Action.PAUSE;
                    DownloadContext context = new DownloadContext(action, mState, false);
                    // The server receives the requested pause state, for example
                    // PAUSE_WAIT_FOR_WIFI when ResumeCommand queues this command.
                    DownloadV2Server.get().pause(mKey, context);
                } finally {
                    CommandManager.getInstance().onCommandFinished(PauseCommand.this);
                }
            }
        });
    }
}
