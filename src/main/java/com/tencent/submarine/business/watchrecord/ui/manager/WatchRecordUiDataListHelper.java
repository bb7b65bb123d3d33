/*
 * Splits a list of watch records into fixed-size pages and asks WatchRecordUiDataManager for the
 * UI data of one page at a time, passing results to a weakly held listener on the main thread.
 * fillData replaces the source list, resets the page to zero, bumps a generation counter and
 * requests the first page; each later requestUiPage call asks for the page at mPageIndex.
 * Callbacks captured under an older generation are dropped, so results for a list that fillData
 * has since replaced never reach the listener. The page index advances only after a non-empty
 * response, so a failed page is requested again on the next call.
 */
package com.tencent.submarine.business.watchrecord.ui.manager;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.tencent.qqlive.modules.vb.watchhistory.export.VBWatchRecord;
import com.tencent.qqlive.protocol.pb.WatchRecordUiData;
import com.tencent.qqlive.protocol.pb.WatchRecordV1;
import com.tencent.qqlive.utils.Utils;
import com.tencent.submarine.basic.basicapi.thread.ThreadManager;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.configurator.ConfigHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 列表添加分页辅助类
 */
public class WatchRecordUiDataListHelper {

    private static final String TAG = "WatchRecordUiDataListHelper";

    // 分页大小
    private final int mPageSize;
    // 当前分页
    private int mPageIndex = 0;
    // 数据代次，fillData时递增，用于丢弃旧数据的回调
    private volatile int mDataGeneration = 0;
    // 分页原始数据
    private List<VBWatchRecord> mDataList;
    // 数据改变回调
    private WeakReference<OnUiDataChangeListener> mDataChangeListener;

    public WatchRecordUiDataListHelper(int pageSize) {
        this.mPageSize = pageSize;
    }

    /**
     * Defaults to pages of 10 records; pageSize sets how many records each requestUiPage call
     * sends.
     */
    public WatchRecordUiDataListHelper() {
        this(10);
    }

    /**
     * 初始化数据
     *
     * @param dataList 传入分页原始数据
     */
    public void fillData(@NonNull List<VBWatchRecord> dataList) {
        int maxSize = dataList.size();
        // A new list is allocated only when there is none or the current one holds fewer items
        // than the incoming list; otherwise it is cleared and reused. The records are copied in,
        // so later changes to the caller's list don't affect paging.
        if (this.mDataList == null || this.mDataList.size() < maxSize) {
            this.mDataList = new ArrayList<>(maxSize);
        } else {
            this.mDataList.clear();
        }
        this.mDataList.addAll(dataList);
        this.mPageIndex = 0;
        // Incrementing the generation makes in-flight callbacks for the previous list fail the
        // check in requestUiPage and get discarded.
        this.mDataGeneration++;
        QQLiveLog.i(TAG, "all watchRecord:" + dataList.size());
        // The group keys are read only to log how many cached UI entries exist.
        String[] strings = ConfigHelper.getInstance().getWatchRecordConfig().getAllGroupKeys();
        QQLiveLog.i(TAG, "all watchRecord cache:" + strings.length);
        requestUiPage();
    }

    /**
     * 请求数据
     */
    @UiThread
    public void requestUiPage() {
        // Must run after fillData, since mDataList is only created there. Example: pageSize 10,
        // mPageIndex 2 and 25 records give start 20 and end min(30, 25) = 25, so 5 records are
        // sent; once start reaches the list size nothing is requested.
        int startIndex = this.mPageIndex * this.mPageSize;
        int maxLength = this.mDataList.size();
        if (startIndex < maxLength) {
            QQLiveLog.i(TAG, "requestUiPage:" + this.mPageIndex);
            int endPoint = startIndex + this.mPageSize;
            int end = Math.min(endPoint, maxLength);
            List<VBWatchRecord> sub = this.mDataList.subList(startIndex, end);
            // Captures the generation at request time so the callback can tell whether fillData
            // ran while the request was pending.
            final int generation = this.mDataGeneration;
            // subList is only a view of mDataList, so it is copied before being handed to the
            // manager, which keeps it beyond this call.
            WatchRecordUiDataManager.getInstance().fetchWatchRecordUiData(mPageIndex, new ArrayList<>(sub),
                    (retCode, pageIndex, reqList, respList) -> {
                        if (generation == this.mDataGeneration) {
                            onWatchRecordUIDataReceived(retCode, pageIndex, reqList, respList);
                        }
                    });
        }
    }

    /**
     * 实现观看记录Ui层 数据回调
     *
     * @param retCode   返回码
     * @param pageIndex 当前页码
     * @param reqList   观看记录原始数据
     * @param respList  UI数据
     */
    private void onWatchRecordUIDataReceived(int retCode, int pageIndex, List<WatchRecordV1> reqList, List<WatchRecordUiData> respList) {

        // An empty response leaves mPageIndex unchanged. For later pages it is dropped silently;
        // for page 0 it goes to doUiDataChanged, which reports it through onError.
        if (Utils.isEmpty(respList)) {
            QQLiveLog.e(TAG, "onWatchRecordUIDataReceived error:" + retCode);
            // 非首页的空数据不进行刷新回调
            if (pageIndex > 0) {
                return;
            }
            // 首页空数据通知错误
            doUiDataChanged(retCode, pageIndex, respList);
            return;
        }
        // A size mismatch between request and response is only logged; the data is still
        // delivered.
        if (reqList.size() != respList.size()) {
            QQLiveLog.e(TAG, "onWatchRecordUIDataReceived 数据返回异常");
        }
        // The page index is advanced only here, after a non-empty response, so the next
        // requestUiPage asks for the following page.
        doUiDataChanged(retCode, pageIndex, respList);
        // +1页支持下次请求进行分页
        this.mPageIndex++;
    }

    /**
     * Ui数据拉取完成之后回调通知数据变更
     *
     * @param page 当前的分页
     */
    private void doUiDataChanged(int retCode, int page, List<WatchRecordUiData> respList) {
        // The listener is dereferenced when the posted task runs, so a listener collected in the
        // meantime receives nothing.
        ThreadManager.getInstance().runOnMainThread(() -> {
            if ( this.mDataChangeListener != null && this.mDataChangeListener.get() != null) {
                if ( Utils.isEmpty(respList)) {
                    this.mDataChangeListener.get().onError(retCode);
                } else {
                    this.mDataChangeListener.get().onUiDataChanged(page, respList);
                }
            }
        });
    }


    /**
     * 添加监听器
     */
    public void addListener(OnUiDataChangeListener listener) {
        // Only one listener is kept, and it replaces any earlier one. It is held weakly, so the
        // caller must keep its own strong reference or callbacks stop.
        this.mDataChangeListener = new WeakReference<>(listener);
    }

    public interface OnUiDataChangeListener {

        /**
         * 当观看记录UI层数据回调
         *
         * @param page    当前页面
         * @param uiDatas UI数据
         */
        @UiThread
        void onUiDataChanged(int page, List<WatchRecordUiData> uiDatas);

        /**
         * 如果请求异常，空数据
         *
         * @param retCode 错误码
         */
        @UiThread
        void onError(int retCode);
    }
}
