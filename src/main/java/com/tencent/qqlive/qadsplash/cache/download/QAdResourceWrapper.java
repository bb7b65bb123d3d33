/*
 * Holds one splash resource waiting to be downloaded, together with the order it belongs to and a
 * flag marking it as the order's major resource. All three fields are final, so a wrapper's order,
 * resource and major flag are fixed once built.
 */
package com.tencent.qqlive.qadsplash.cache.download;

import com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo;

/**
 * 待下载的一个开屏素材：所属订单、素材信息，以及是否为主素材（主素材失败即订单不可播）。
 *
 * @param <T> 素材信息类型
 */
public class QAdResourceWrapper<T> {
    private final SplashAdOrderInfo mOrderInfo;
    private final T mResourceInfo;
    private final boolean mIsMajor;

    /**
     * The two-argument form marks the resource as not major.
     */
    public QAdResourceWrapper(SplashAdOrderInfo orderInfo, T resourceInfo) {
        this(orderInfo, resourceInfo, false);
    }

    public QAdResourceWrapper(SplashAdOrderInfo orderInfo, T resourceInfo, boolean isMajor) {
        mOrderInfo = orderInfo;
        mResourceInfo = resourceInfo;
        mIsMajor = isMajor;
    }

    public SplashAdOrderInfo getOrderInfo() {
        return mOrderInfo;
    }

    public T getResourceInfo() {
        return mResourceInfo;
    }

    public boolean isMajor() {
        return mIsMajor;
    }
}
