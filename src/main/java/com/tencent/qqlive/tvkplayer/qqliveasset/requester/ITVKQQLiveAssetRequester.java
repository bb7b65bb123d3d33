package com.tencent.qqlive.tvkplayer.qqliveasset.requester;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.vinfo.api.a.b_2;
import com.tencent.qqlive.tvkplayer.vinfo.api.a.c_2;
import com.tencent.qqlive.tvkplayer.vinfo.api.h;

/**
 * QQLive属性拉取接口(VOD 和LIVE).
 *
 */
public interface ITVKQQLiveAssetRequester {
    /**
     * Invalid request id.
     */
    int REQUEST_ID_NO_REQUEST = -1;

    /**
     * Start to request net video info.
     *
     * @param inputReqParam     QQLiveAsset input request param
     * @param runtimeParam      request runtime param
     * @param onNetVideoInfoListener VideoInfo getting listener
     * @return request id
     */
    int requestNetVideoInfo(@NonNull h inputReqParam,
                            @NonNull b_2 runtimeParam,
                            @NonNull c_2 onNetVideoInfoListener);

    /**
     * Cancel request.
     *
     * @param requestId request id to cancel
     */
    void cancelRequest(int requestId);

}
