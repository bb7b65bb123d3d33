/*
 * Pairs the splash order that selection chose with the type of source that produced it, plus an
 * optional preload property. All fields are public and mutable.
 */
package com.tencent.qqlive.qadsplash.data;

import com.tencent.qqlive.ona.protocol.jce.SplashAdPreloadAdProperty;
import com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo;

/**
 * 选中的开屏订单与其来源类型。
 * orderType：0 空单，1 首刷，2 本地 CPD，3 实时选单 CPM，4 本地 CPM，5 长期合同单，6 兜底单，7 实时选单 CPD。
 */
public class QADOrderHolder {
    public SplashAdOrderInfo originOrder;
    public int orderType;
    /**
     * The constructor does not set this, so it stays null until a caller assigns it.
     */
    public SplashAdPreloadAdProperty adProperty;

    public QADOrderHolder(SplashAdOrderInfo originOrder, int orderType) {
        this.originOrder = originOrder;
        this.orderType = orderType;
    }

    @Override
    public String toString() {
        // Prints only the type and uoid; the uoid prints as null when the order or its splashUID
        // is missing.
        return "QADOrderHolder{orderType=" + orderType + ", uoid="
                + (originOrder != null && originOrder.splashUID != null ? originOrder.splashUID.uoid : null) + "}";
    }
}
