package com.tencent.submarine.basic.download.v2.dl;

import com.tencent.submarine.basic.download.v2.DownloadV2Module;
import com.tencent.submarine.basic.download.v2.command.CommandManager;
import com.tencent.submarine.basic.download.v2.command.ResumeCommand;
import com.tencent.submarine.basic.download.v2.db.DownloadDBApi;
import com.tencent.submarine.basic.download.v2.db.bean.DownloadV2Record;
import com.tencent.submarine.basic.download.v2.dl.client.DownloadClient;
import com.tencent.submarine.basic.download.v2.dl.key.DefaultKeyGenerator;
import com.tencent.submarine.basic.download.v2.dl.key.DownloadKeyGenerator;
import com.tencent.submarine.basic.download.v2.dl.meta.DownloadContext;
import com.tencent.submarine.basic.download.v2.dl.meta.DownloadErrorCode;
import com.tencent.submarine.basic.download.v2.dl.meta.DownloadParams;
import com.tencent.submarine.basic.download.v2.dl.meta.DownloadStateV2;
import com.tencent.submarine.basic.download.v2.dl.meta.DownloadV2ActionResult;
import com.tencent.submarine.basic.download.v2.dl.observer.DownloadV2Observer;
import com.tencent.submarine.basic.download.v2.dl.task.DownloadListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the downloads: starts (queues), pauses and removes them by key, keeps each record's state in
 * the table and reports each action's result and each state change to DownloadV2Observer.
 */
public class DownloadV2Server {
    private static DownloadV2Server sInstance;

    private final DownloadClient mClient;
    private final DownloadKeyGenerator mKeyGenerator = new DefaultKeyGenerator();
    /** The records queued or downloading, by key. */
    private final Map<String, DownloadV2Record> mActive = new HashMap<>();

    public static synchronized DownloadV2Server get() {
        if (sInstance == null) {
            sInstance = new DownloadV2Server();
        }
        return sInstance;
    }

    private DownloadV2Server() {
        mClient = new DownloadClient.Builder().listener(new TaskListener()).build();
    }

    /**
     * Stores a new download (if its key has no record yet) and starts it through the command queue;
     * returns its key, or INVALID_KEY (nothing stored) for parameters without a URL.
     */
    public String add(DownloadParams params) {
        String key = mKeyGenerator.generateKeyFromParams(params);
        if (DownloadKeyGenerator.INVALID_KEY.equals(key)) {
            return key;
        }
        synchronized (this) {
            if (db().synQuery(key) == null) {
                db().synSave(new DownloadV2Record(key, params, DownloadStateV2.QUEUE_WAITING));
            }
        }
        CommandManager.getInstance().post(new ResumeCommand(key, db()));
        return key;
    }

    /** Queues the key's download in the context's state; a finished one stays finished. */
    public void resume(String key, DownloadContext context) {
        DownloadV2Record record;
        DownloadErrorCode code = DownloadErrorCode.SUCCESS;
        synchronized (this) {
            record = mActive.get(key);
            if (record == null) {
                record = db().synQuery(key);
            }
            if (record != null && record.downloadState == DownloadStateV2.FINISH) {
                code = DownloadErrorCode.STATE_HAS_FINISHED;
            } else if (record != null) {
                record.downloadState = context.offlineDownloadState;
                record.errorCode = DownloadErrorCode.SUCCESS;
                db().synSave(record);
                mActive.put(key, record);
            }
        }
        if (report(key, record, context, code)) {
            synchronized (this) {
                if (mActive.get(key) == record) {
                    mClient.dispatcher().enqueue(record, mClient.downloadListener());
                }
            }
        }
    }

    public void pause(String key, DownloadContext context) {
        stop(key, context);
    }

    /** Stops the key's download and keeps it in the context's (pause) state; a finished one stays finished. */
    public void stop(String key, DownloadContext context) {
        DownloadV2Record record;
        DownloadErrorCode code = DownloadErrorCode.SUCCESS;
        synchronized (this) {
            record = mActive.remove(key);
            mClient.dispatcher().cancel(key);
            if (record == null) {
                record = db().synQuery(key);
            }
            if (record != null && record.downloadState == DownloadStateV2.FINISH) {
                code = DownloadErrorCode.STATE_HAS_FINISHED;
            } else if (record != null) {
                record.downloadState = context.offlineDownloadState;
                db().synSave(record);
            }
        }
        report(key, record, context, code);
    }

    /** Stops the key's download and forgets it; the caller deletes its record and file and reports. */
    public synchronized void remove(String key, DownloadContext context) {
        mActive.remove(key);
        mClient.dispatcher().cancel(key);
    }

    /** The module's records' table (opened again by each start of the module). */
    private static DownloadDBApi db() {
        return DownloadV2Module.dbApi();
    }

    private boolean report(String key, DownloadV2Record record, DownloadContext context, DownloadErrorCode code) {
        if (record == null) {
            code = DownloadErrorCode.NO_RECORD;
            record = db().createErrRecord(key, context.offlineDownloadState, code);
        }
        boolean success = code == DownloadErrorCode.SUCCESS;
        DownloadV2Observer observer = DownloadV2Observer.getInstance();
        observer.onActionResult(context.currentAction, new DownloadV2ActionResult(success, code), record,
                context.isBatch);
        observer.onUpdateState(success ? context.offlineDownloadState : record.downloadState, code, record,
                context.isBatch);
        return success;
    }

    /** Keeps the running records' state; reports nothing for a record that was stopped meanwhile. */
    private void onTaskUpdate(DownloadV2Record record, DownloadStateV2 state, DownloadErrorCode code, boolean ends) {
        synchronized (this) {
            if (mActive.get(record.key) != record) {
                return;
            }
            record.downloadState = state;
            record.errorCode = code;
            db().synSave(record);
            if (ends) {
                mActive.remove(record.key);
            }
        }
        DownloadV2Observer.getInstance().onUpdateState(state, code, record, false);
    }

    private class TaskListener implements DownloadListener {
        @Override
        public void onStart(DownloadV2Record record) {
            onTaskUpdate(record, DownloadStateV2.DOWNLOADING, DownloadErrorCode.SUCCESS, false);
        }

        @Override
        public void onProgress(DownloadV2Record record) {
            onTaskUpdate(record, DownloadStateV2.DOWNLOADING, DownloadErrorCode.SUCCESS, false);
        }

        @Override
        public void onFinish(DownloadV2Record record) {
            onTaskUpdate(record, DownloadStateV2.FINISH, DownloadErrorCode.SUCCESS, true);
        }

        @Override
        public void onFail(DownloadV2Record record, DownloadErrorCode errorCode) {
            onTaskUpdate(record, DownloadStateV2.FAIL, errorCode, true);
        }
    }
}
