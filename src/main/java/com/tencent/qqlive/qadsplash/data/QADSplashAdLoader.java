package com.tencent.qqlive.qadsplash.data;

import com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo;
import com.tencent.qqlive.qadsplash.cache.OrderUtils;

/**
 * 开屏展示期间的订单载体：把选中的订单交给开屏上的互动视图。
 */
public class QADSplashAdLoader {
    private final Order mOrder;

    public QADSplashAdLoader(QADOrderHolder holder) {
        mOrder = holder != null && holder.originOrder != null ? new Order(holder.originOrder) : null;
    }

    public Order getOrder() {
        return mOrder;
    }

    /** 正在展示的订单：JCE 订单与其广告 id。 */
    public static class Order {
        public final SplashAdOrderInfo splashAdOrderInfo;
        public final String adid;

        Order(SplashAdOrderInfo orderInfo) {
            splashAdOrderInfo = orderInfo;
            adid = OrderUtils.getOrderId(orderInfo);
        }
    }
}
