package com.tencent.qqlive.qadsplash.cache.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo;
import com.tencent.qqlive.qadconfig.util.QADUtilsConfig;
import com.tencent.qqlive.qadsplash.cache.OrderUtils;

/**
 * The record of the splash orders whose resources were fetched: order id to the time of its last
 * fetch, so the cache can tell which orders' materials it has looked after.
 */
public class QAdSplashOrderResourceDao {
    private static final String SP_NAME = "qad_splash_order_resource";

    /** Records that the order's resources were just fetched; an order without id is not recorded. */
    public static void saveItem(SplashAdOrderInfo order) {
        String orderId = OrderUtils.getOrderId(order);
        Context context = QADUtilsConfig.getAppContext();
        if (context == null || orderId == null || orderId.isEmpty()) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putLong(orderId, System.currentTimeMillis()).apply();
    }
}
