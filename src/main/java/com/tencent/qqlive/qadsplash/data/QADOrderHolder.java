package com.tencent.qqlive.qadsplash.data;

import com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo;

/**
 * 选中的开屏订单与其来源类型。
 * orderType：1 首刷，2 空单，3 本地 CPM，4 长期单，5 实时选单，6 实时选单（资源已就绪），7 本地 CPD，8 热启首刷，9 兜底单。
 */
public class QADOrderHolder {
    public SplashAdOrderInfo originOrder;
    public int orderType;

    public QADOrderHolder(SplashAdOrderInfo originOrder, int orderType) {
        this.originOrder = originOrder;
        this.orderType = orderType;
    }

    @Override
    public String toString() {
        return "QADOrderHolder{orderType=" + orderType + ", uoid="
                + (originOrder != null && originOrder.splashUID != null ? originOrder.splashUID.uoid : null) + "}";
    }
}
