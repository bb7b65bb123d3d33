package com.tencent.qadsdk.indad.model;

import androidx.annotation.MainThread;

import com.tencent.qadsdk.indad.Direction;
import com.tencent.qadsdk.indad.QADFeedOrderInfoHolder;
import com.tencent.qadsdk.indad.strategy.insert.provider.IQADExposedInsertInfoProvider;

import java.util.Map;

/**
 *
 * 独立流量广告的Model。负责存储、请求、更新策略参数
 *
 */
public interface IQADFeedAdModel<T extends QADFeedOrderInfoHolder, M> {

    /**
     * 尝试发送广告请求，可能会触发发送成功或失败的回调
     *
     * @param position
     * @param isRefresh
     */
    @MainThread
    void maybeSendAdRequest(int position, boolean isRefresh);

    /**
     * 依次取出订单
     * @param adapterPosition
     * @param showedOrder
     * @param size
     * @return
     */
    @MainThread
    T pollAvailableOrderInfo(int adapterPosition, Object showedOrder, int size);

    /**
     * 插入信息流广告成功
     * @param orderInfos
     */
    void onInsertSuccess(T orderInfos);

    /**
     * 是否有可用的广告订单
     * @return
     */
    boolean hasAvailableOrder();

    /**
     * 在信息流列表发生滑动时需要回调，扩展特殊场景下的广告上报需要
     * @param direction
     */
    void setScrollDirection(@Direction int direction);

    /**
     * 这里从流外获取流內广告上报所需参数
     * @param pageInfoForView
     */
    @MainThread
    void init(Map<String, Object> pageInfoForView);

    /**
     * 销毁所有资源
     */
    @MainThread
    void destroy();


    /**
     * 请求广告
     * @param isRefresh
     */
    @MainThread
    void sendAdRequest(boolean isRefresh);

    /**
     * 添加回调
     * @param listener
     */
    void setResultListener(IQADFeedAdRequestListener<M> listener);


    /**
     * 提供流内插入广告展现的信息
     * @param provider
     */
    void setQADExposedInsertInfoProvider(IQADExposedInsertInfoProvider provider);


}
