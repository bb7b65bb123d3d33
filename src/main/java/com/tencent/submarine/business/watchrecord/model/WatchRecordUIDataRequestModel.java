/*
 * Converts a non-empty list of local watch records into protocol records and hands them to one
 * WatchRecordUiDataPbEngine. The engine sends the poster request and reports the page, the sent
 * records and the server's uiData back through WatchRecordUIDataFetchCallback. Cancellation goes
 * straight to the shared protocol manager by request id rather than through the engine.
 */
package com.tencent.submarine.business.watchrecord.model;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.watchhistory.export.VBWatchRecord;
import com.tencent.qqlive.protocol.pb.WatchRecordUiData;
import com.tencent.qqlive.protocol.pb.WatchRecordV1;
import com.tencent.qqlive.route.v3.pb.EnumSingleton;
import com.tencent.submarine.business.watchrecord.tools.WatchRecordTool;

import java.util.List;

/**
 * uiData数据请求
 */
public class WatchRecordUIDataRequestModel {

    public interface WatchRecordUIDataFetchCallback {
        // errCode: 错误码，成功为0
        // pbResponseItems: 请求时传入的页码
        // pbRequestItems: 请求中发送的观看记录
        // responseChannelDataList: 服务端返回的uiData，失败时为null
        void onWatchRecordUIDataReceived(int errCode, int pbResponseItems, List<WatchRecordV1> pbRequestItems, List<WatchRecordUiData> responseChannelDataList);
    }

    /**
     * Created once per model, so every fetch from one model shares the engine's single in-flight
     * request slot.
     */
    private final WatchRecordUiDataPbEngine mWatchRecordUiDataPbEngine;

    public WatchRecordUIDataRequestModel() {
        mWatchRecordUiDataPbEngine = new WatchRecordUiDataPbEngine();
    }

    /**
     * 根据Page页，从服务端获取uiData
     *
     * @param page:     请求页数.
     * @param channel                  : 需要获取uiData的观看记录
     * @param watchRecordUiDataFetchCallback : 成功(或失败的)数据集回调
     * @return int  request ID，列表为空时返回-1
     */
    public int fetchUIData(int page, @NonNull List<VBWatchRecord> channel, @NonNull WatchRecordUIDataFetchCallback watchRecordUiDataFetchCallback) {
        int requestId = -1;
        // An empty list sends nothing and the callback is never called; the caller only sees -1.
        if (channel.size() > 0) {
            List<WatchRecordV1> videoInfoList = WatchRecordTool.convertToWatchRecordV1s(channel);
            // If the engine already has a request pending, it returns that id without sending, so
            // this page and callback are dropped.
            requestId = mWatchRecordUiDataPbEngine.sendPbRequest(page, videoInfoList, watchRecordUiDataFetchCallback);
        }

        return requestId;
    }

    /**
     * 取消正在进行的请求
     *
     * @param requestId int : pb的请求ID
     */
    public void cancel(int requestId) {
        // The engine's own busy id is cleared only when its listener reports success or failure,
        // not here.
        EnumSingleton.INSTANCE.PbProtocolManager().cancelRequest(requestId);
    }
}
