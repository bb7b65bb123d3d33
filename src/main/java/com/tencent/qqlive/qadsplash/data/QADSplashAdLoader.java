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

    private static final int DEFAULT_TIME_LIFE_SECONDS = 5;
    private volatile String mLaunchWay = "1";

    private SplashAdOrderInfo info() {
        return mOrder == null ? null : mOrder.splashAdOrderInfo;
    }

    /** Whether the order has an action for its banner to open (a page or a mini program). */
    public boolean isActionBannerValid() {
        SplashAdOrderInfo info = info();
        return info != null && info.splashActionType != 0 && info.actionInfo != null
                && (!android.text.TextUtils.isEmpty(info.actionInfo.url) || info.actionInfo.adOpenMiniProgram != null);
    }

    /** Whether the order asks to show no skip button. */
    public boolean hideSkipButton() {
        SplashAdOrderInfo info = info();
        return info != null && info.splashUIInfo != null && info.splashUIInfo.hideSkipButton;
    }

    /** How long the order shows, in ms (5 s when it does not say). */
    public long getTimelife() {
        SplashAdOrderInfo info = info();
        int seconds = info != null && info.splashUIInfo != null ? info.splashUIInfo.timeLife : 0;
        return (seconds > 0 ? seconds : DEFAULT_TIME_LIFE_SECONDS) * 1000L;
    }

    public int getUIType() {
        SplashAdOrderInfo info = info();
        return info == null ? 0 : info.splashUIType;
    }

    /** How the app was launched for this splash ("1": cold start). */
    public void setLaunchWay(String launchWay) {
        mLaunchWay = launchWay;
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
