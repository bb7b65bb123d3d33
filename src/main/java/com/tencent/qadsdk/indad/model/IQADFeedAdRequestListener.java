package com.tencent.qadsdk.indad.model;

import androidx.annotation.Nullable;

/**
 * Receives the outcome of an ad request. At most one of the two methods is called per response.
 */
public interface IQADFeedAdRequestListener<T> {

    /**
     * 广告请求成功的回调
     * @param response T
     */
    void onSuccess(T response);

    /**
     * 广告请求失败的回调
     * @param errCode 错误码
     * @param throwable Nullable
     */
    void onFailure(int errCode, @Nullable Throwable throwable);
}
