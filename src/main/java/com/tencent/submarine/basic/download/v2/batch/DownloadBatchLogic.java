/*
 * Runs one batch operation synchronously over a list of download records, with each subclass
 * supplying the per-record action, the single and batch action types, and the state test.
 * synBatchAction registers a temporary DownloadV2Batch callback with DownloadV2Observer and calls
 * onAction for every record. It then blocks on a latch that counts one down for each reported
 * result whose action equals getSingleAction, for up to 8 seconds. After the wait it unregisters
 * the callback and publishes one batch result carrying the records whose single result succeeded.
 * Because it blocks, the commands shown call it from an io task.
 */
package com.tencent.submarine.basic.download.v2.batch;

import androidx.annotation.NonNull;

import com.tencent.qqlive.utils.Utils;
import com.tencent.submarine.basic.download.v2.db.bean.DownloadV2Record;
import com.tencent.submarine.basic.download.v2.dl.callback.DownloadV2BatchCallback;
import com.tencent.submarine.basic.download.v2.dl.meta.DownloadErrorCode;
import com.tencent.submarine.basic.download.v2.dl.meta.DownloadStateV2;
import com.tencent.submarine.basic.download.v2.dl.meta.DownloadV2Action;
import com.tencent.submarine.basic.download.v2.dl.meta.DownloadV2ActionResult;
import com.tencent.submarine.basic.download.v2.dl.meta.DownloadV2BatchAction;
import com.tencent.submarine.basic.download.v2.dl.observer.DownloadV2Observer;
import com.tencent.submarine.basic.injector.tracer.SimpleTracer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 批处理逻辑
 */
public abstract class DownloadBatchLogic {
    /**
     * 批处理超时时间
     */
    private static final int BATCH_TIME_OUT_SECOND = 8;

    /**
     * @return 返回需要批处理的Action, 比如是开始下载、暂停....
     */
    protected abstract DownloadV2BatchAction getBatchAction();

    /**
     * @return 返回单个处理的Action
     */
    protected abstract DownloadV2Action getSingleAction();

    /**
     * 校验状态是否匹配
     *
     * @param state 需要校验的状态
     * @return true，代表匹配，false代表不匹配
     */
    protected abstract boolean isStateMatched(DownloadStateV2 state);

    /**
     * 批量处理单项
     *
     * @param record latest record
     */
    protected abstract void onAction(@NonNull DownloadV2Record record);

    /**
     * Keeps, in their original order, the records whose downloadState passes isStateMatched; an
     * empty input gives an empty list.
     */
    protected List<DownloadV2Record> getSuccessList(List<DownloadV2Record> originList) {
        List<DownloadV2Record> successList = new ArrayList<>();
        for (DownloadV2Record res : originList) {
            if (isStateMatched(res.downloadState)) {
                successList.add(res);
            }
        }
        return successList;
    }

    /**
     * 同步执行批处理，等待所有单项结果或超时
     *
     * @param originRecordList 待处理的
     */
    public void synBatchAction(List<DownloadV2Record> originRecordList) {
        // A list with no records reports a failed batch with BATCH_NO_DATA and a null success
        // list, then returns before any callback is registered or any action is run.
        if (Utils.isEmpty(originRecordList)) {
            SimpleTracer.trace("Download_Batch", "", "synBatchAction()  originRecordList == null");
            DownloadV2ActionResult result = new DownloadV2ActionResult(false, DownloadErrorCode.BATCH_NO_DATA);
            DownloadV2Observer.getInstance().onBatchActionResult(getBatchAction(), result, null);
            return;
        }

        // A one-element array lets the anonymous callback increment the count, since captured
        // locals must be effectively final.
        int[] successCount = {0};
        List<DownloadV2Record> successList = new ArrayList<>();
        // The latch is sized to the record count and is counted down once per matching single
        // result, whether that result succeeded or failed.
        CountDownLatch countDownLatch = new CountDownLatch(originRecordList.size());
        final DownloadV2BatchCallback observer = new DownloadV2BatchCallback() {
            @Override
            public void onActionResult(DownloadV2Action action, DownloadV2ActionResult result, @NonNull DownloadV2Record latest) {
                // 需要检查action
                if (action != getSingleAction()) {
                    // Results for other actions are ignored and do not count down the latch.
                    return;
                }
                SimpleTracer.trace("Download_Batch", "", "single " + getSingleAction() + " result = " + result.isSuccess);
                if (result.isSuccess) {
                    successList.add(latest);
                    successCount[0]++;
                }
                countDownLatch.countDown();
            }
        };
        // Registration happens before any onAction call, because onAction may report its result
        // synchronously, as the delete variant does. A result reported before registration would
        // be missed and the batch would wait the full timeout.
        DownloadV2Observer.getInstance().registerObserver(observer);
        SimpleTracer.trace("Download_Batch", "", "synBatchAction()  begin,  batch = " + getBatchAction());
        for (DownloadV2Record record : originRecordList) {
            onAction(record);
        }

        try {
            // The boolean returned by await is ignored, so on timeout the method goes on with
            // whatever results have arrived. An interrupt is only printed and is handled the same
            // way.
            countDownLatch.await(BATCH_TIME_OUT_SECOND, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Unregistering before building the result stops later callbacks from changing the count
        // or the list.
        DownloadV2Observer.getInstance().unregisterObserver(observer);
        // Success needs every record to report success. For example, with 3 records and 2
        // successful results the code is BATCH_PART_FAILED and successList holds 2 records.
        boolean isSuccess = (successCount[0] == originRecordList.size());
        DownloadErrorCode code = isSuccess ? DownloadErrorCode.SUCCESS : DownloadErrorCode.BATCH_PART_FAILED;
        SimpleTracer.trace("Download_Batch", "", "synBatchAction()  end, batch = " + getBatchAction() + " result = " + isSuccess);
        DownloadV2ActionResult result = new DownloadV2ActionResult(isSuccess, code);
        DownloadV2Observer.getInstance().onBatchActionResult(getBatchAction(), result, successList);
    }
}
