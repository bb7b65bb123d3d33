/*
 * Turns a page of watch records into UI data by combining a local cache kept in the watch-record
 * config with server requests made through WatchRecordUIDataRequestModel. The cache stores each
 * encoded WatchRecordUiData keyed by video id. When some records miss the cache and the network is
 * active, the caller's callback waits for the server and falls back to cached entries if that
 * fails. Otherwise cached entries are returned at once and the server is still queried, but only
 * to refresh the cache. Every successful server response is written back, and the latest request
 * id is kept so cancelNetworkFetch can cancel it.
 */
package com.tencent.submarine.business.watchrecord.ui.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.watchhistory.export.VBWatchRecord;
import com.tencent.qqlive.protocol.pb.WatchRecordUiData;
import com.tencent.qqlive.utils.Utils;
import com.tencent.submarine.basic.basicapi.net.NetworkUtil;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.framework.utils.PBParseUtils;
import com.tencent.submarine.business.watchrecord.model.WatchRecordUIDataRequestModel;
import com.tencent.submarine.business.watchrecord.tools.WatchRecordTool;
import com.tencent.submarine.configurator.ConfigHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：观看记录数据管理器
 */
public class WatchRecordUiDataManager {

    private static final String TAG = "WatchRecordUiDataManager";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile WatchRecordUiDataManager sInstance;

    // 用于请求服务端数据
    private final WatchRecordUIDataRequestModel mRequestModel = new WatchRecordUIDataRequestModel();

    /**
     * Holds the id of the most recent server request only; each doRequestServer call overwrites
     * it, so cancelNetworkFetch can cancel just the latest one.
     */
    private int mRrequestId;

    public static WatchRecordUiDataManager getInstance() {
        if (sInstance == null) {
            synchronized (WatchRecordUiDataManager.class) {
                if (sInstance == null) {
                    sInstance = new WatchRecordUiDataManager();
                }
            }
        }
        return sInstance;
    }

    private WatchRecordUiDataManager() {
    }

    /**
     * 获取Ui数据
     */
    public synchronized void fetchWatchRecordUiData(int page, @NonNull List<VBWatchRecord> reqList, @Nullable WatchRecordUIDataRequestModel.WatchRecordUIDataFetchCallback callback) {
        // An empty request or a null callback returns without invoking anything, so the caller
        // gets no response at all.
        if (reqList.size() <= 0 || callback == null) {
            return;
        }
        doReadCache(page, reqList, callback);
    }

    public synchronized void cancelNetworkFetch() {
        mRequestModel.cancel(mRrequestId);
    }

    private synchronized void doRequestServer(int page, List<VBWatchRecord> reqList, WatchRecordUIDataRequestModel.WatchRecordUIDataFetchCallback callback) {
        if (reqList == null || reqList.size() <= 0) {
            return;
        }
        mRrequestId = mRequestModel.fetchUIData(page, reqList, callback);
        QQLiveLog.i(TAG, "doRequestServer :" + page);
    }

    private synchronized void doReadCache(int page, List<VBWatchRecord> reqList, WatchRecordUIDataRequestModel.WatchRecordUIDataFetchCallback callback) {
        QQLiveLog.i(TAG, "doReadCache :" + page);
        final List<WatchRecordUiData> uiDataByCache = getWatchRecordUiDataByCache(reqList);

        // 缓存不全且有网时，先请求服务端
        if ((uiDataByCache.size() != reqList.size()) && NetworkUtil.isNetworkActive()) {
            //有网情况，读，写都得
            doRequestServer(page, reqList, (errCode, pageIndex, reqList1, respList) -> {
                // On success with data, the response is cached before being delivered, using the
                // page index and record list reported by the request model.
                if (errCode == 0 && !Utils.isEmpty(respList)) {
                    doInsertCache(respList);
                    callback.onWatchRecordUIDataReceived(errCode, pageIndex, reqList1, respList);
                    QQLiveLog.i(TAG, "doRequestServer callback:" + page);
                } else {
                    // A server error or empty response falls back to whatever the cache holds for
                    // this page, using the original page number and records.
                    doHandleException(errCode, page, reqList, callback);
                }
            });
        } else {
            //缓存齐全或无网时，先回调缓存数据
            QQLiveLog.i(TAG, "doReadCache callback:" + page);
            // Reached with a full cache, or offline with a partial one; the latter delivers only
            // the matched entries with code 0. Example: 10 records, 7 cached and no network gives
            // the callback 7 items.
            callback.onWatchRecordUIDataReceived(0, page, WatchRecordTool.convertToWatchRecordV1s(reqList), uiDataByCache);
            //写做缓存
            doRequestServer(page, reqList, (errCode, pageIndex, reqList1, respList) -> {
                if (errCode == 0 && !Utils.isEmpty(respList)) {
                    doInsertCache(respList);
                }
            });
        }
    }

    /**
     * 从缓存读取观看记录对应的UI数据
     *
     * @param reqList 观看记录
     * @return UI数据
     */
    private List<WatchRecordUiData> getWatchRecordUiDataByCache(List<VBWatchRecord> reqList) {
        QQLiveLog.i(TAG, "getWatchRecordUiDataByCache request size:" + reqList.size());
        List<WatchRecordUiData> list = new ArrayList<WatchRecordUiData>();
        // Order is kept, but null records, missing cache entries and entries that fail to decode
        // are skipped, so the result can be shorter than reqList; doReadCache relies on this
        // difference to detect an incomplete cache.
        for (VBWatchRecord req : reqList) {
            if (req == null) {
                continue;
            }
            byte[] bytes = ConfigHelper.getInstance().getWatchRecordConfig().getBytes(req.vid);
            if (Utils.isEmpty(bytes)) {
                continue;
            }
            try {
                WatchRecordUiData ui = WatchRecordUiData.ADAPTER.decode(bytes);
                if (ui != null) {
                    // The cached record part is replaced by one converted from the current
                    // VBWatchRecord, so only poster, series text, total time and show location
                    // come from the cache.
                    WatchRecordUiData uiData = new WatchRecordUiData(
                            WatchRecordTool.convertToWatchRecordV1(req),
                            ui.poster,
                            ui.series_text,
                            ui.total_time,
                            ui.show_location
                    );
                    list.add(uiData);
                }
            } catch (Exception e) {
                // 解析异常则跳过该条数据
                QQLiveLog.i(TAG, "decode PB exception");
            }
        }
        QQLiveLog.i(TAG, "getWatchRecordUiDataByCache size:" + list.size());
        return list;
    }

    /**
     * 将服务端返回的UI数据写入缓存
     *
     * @param respList UI数据
     */
    private synchronized void doInsertCache(List<WatchRecordUiData> respList) {
        for (WatchRecordUiData resp : respList) {
            if ( resp == null) {
                continue;
            }
            // Keyed by the video id read from the response record, the same key that
            // getWatchRecordUiDataByCache looks up with req.vid; the whole encoded message is
            // stored.
            ConfigHelper.getInstance().getWatchRecordConfig().put(PBParseUtils.read(resp.record.vid), resp.encode());
        }
        QQLiveLog.i(TAG, "doInsertCache :" + respList.size());
    }

    /**
     * 请求失败时使用缓存数据回调
     *
     * @param errCode   请求异常错误码
     * @param page      请求页码
     * @param reqList   观看记录
     * @param callback  回调数据
     */
    private synchronized void doHandleException(int errCode, int page, List<VBWatchRecord> reqList, WatchRecordUIDataRequestModel.WatchRecordUIDataFetchCallback callback) {
        QQLiveLog.i(TAG, "doHandleException :" + errCode);
        if (reqList == null) {
            QQLiveLog.i(TAG, "doHandleException stop ,reqList is null");
            return;
        }
        // The request list is copied before the cache is read.
        List<WatchRecordUiData> cacheUiDatas = getWatchRecordUiDataByCache(new ArrayList<>(reqList));
        if (callback == null) {
            return;
        }
        // 有缓存数据时按成功返回
        errCode = cacheUiDatas.size() > 0 ? 0 : errCode;
        // Any cache hit turns the failure into success code 0. Example: errCode -1 with 3 of 10
        // records cached gives code 0 and 3 items; with none cached the callback gets -1 and an
        // empty list.
        callback.onWatchRecordUIDataReceived(errCode, page, WatchRecordTool.convertToWatchRecordV1s(reqList), cacheUiDatas);
        QQLiveLog.i(TAG, "doHandleException callback:" + page);
    }

}
