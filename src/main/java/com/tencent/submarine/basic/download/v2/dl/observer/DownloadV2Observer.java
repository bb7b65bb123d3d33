/*
 * Holds the single list of registered DownloadV2BatchCallback instances and forwards each report
 * to all of them, in registration order, on the caller's thread. Action and batch results are also
 * traced; state changes are not. The isBatch flag is not passed to callbacks.
 */
package com.tencent.submarine.basic.download.v2.dl.observer;

import com.tencent.submarine.basic.download.v2.db.bean.DownloadV2Record;
import com.tencent.submarine.basic.download.v2.dl.callback.DownloadV2BatchCallback;
import com.tencent.submarine.basic.download.v2.dl.meta.DownloadErrorCode;
import com.tencent.submarine.basic.download.v2.dl.meta.DownloadStateV2;
import com.tencent.submarine.basic.download.v2.dl.meta.DownloadV2Action;
import com.tencent.submarine.basic.download.v2.dl.meta.DownloadV2ActionResult;
import com.tencent.submarine.basic.download.v2.dl.meta.DownloadV2BatchAction;
import com.tencent.submarine.basic.injector.tracer.SimpleTracer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the downloader's results to the registered callbacks, on the thread that reports them.
 */
public class DownloadV2Observer {
    private static final DownloadV2Observer INSTANCE = new DownloadV2Observer();

    /**
     * A copy-on-write list lets a callback register or unregister while a report is being
     * delivered. The loop in progress keeps iterating the snapshot taken when it started.
     */
    private final CopyOnWriteArrayList<DownloadV2BatchCallback> mCallbacks = new CopyOnWriteArrayList<>();

    public static DownloadV2Observer getInstance() {
        return INSTANCE;
    }

    public void registerObserver(DownloadV2BatchCallback callback) {
        // A callback that is already registered is not added again, so it receives each report
        // once.
        mCallbacks.addIfAbsent(callback);
    }

    public void unregisterObserver(DownloadV2BatchCallback callback) {
        mCallbacks.remove(callback);
    }

    public void onActionResult(DownloadV2Action action, DownloadV2ActionResult result, DownloadV2Record record,
            boolean isBatch) {
        // isBatch only appears in this trace line; callbacks cannot tell a batch-driven result
        // from a single one.
        SimpleTracer.trace("Download_Observer", "", action + " " + result + " batch = " + isBatch);
        for (DownloadV2BatchCallback callback : mCallbacks) {
            callback.onActionResult(action, result, record);
        }
    }

    /**
     * No trace here, because this is called for every progress tick as well as for actions.
     */
    public void onUpdateState(DownloadStateV2 state, DownloadErrorCode errorCode, DownloadV2Record record,
            boolean isBatch) {
        for (DownloadV2BatchCallback callback : mCallbacks) {
            callback.onUpdateState(state, errorCode, record);
        }
    }

    public void onBatchActionResult(DownloadV2BatchAction action, DownloadV2ActionResult result,
            List<DownloadV2Record> successList) {
        SimpleTracer.trace("Download_Observer", "", action + " " + result);
        for (DownloadV2BatchCallback callback : mCallbacks) {
            callback.onBatchActionResult(action, result, successList);
        }
    }
}
