/*
 * Sends MTA reports for the realtime splash order poll. On success, the order named by the first
 * UID in the response is looked up and reported with its cost time, network cell type and a status
 * code from getOrderType; a second event follows only when the response carries a best order. On
 * failure, getFailedType reduces the outcome to a single code string. Numbers are turned into
 * strings before they reach NewSplashMTAReporter.
 */
package com.tencent.qqlive.qadsplash.model;

import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo;
import com.tencent.qqlive.ona.protocol.jce.SplashAdRealtimePollResponse;
import com.tencent.qqlive.qadcommon.util.QAdDeviceUtils;
import com.tencent.qqlive.qadsplash.cache.OrderUtils;
import com.tencent.qqlive.qadsplash.report.newreport.NewSplashMTAReporter;

/**
 * 联网请求golden信息上报辅助类
 */
class OnlineReportHelper {

    /**
     * 上报联网请求最优广告信息
     */
    static void reportNewMTASuccess(SplashAdRealtimePollResponse splashAdRealtimeResponse, long costTimeMills, int stKOutputExp) {
        // Only the first entry of uoidSet is used, so the response must hold at least one UID for
        // get(0) to return.
        SplashAdOrderInfo adOrderInfo = OrderUtils.getOrderBySplashAdUID(splashAdRealtimeResponse.uoidSet.get(0));
        // A failed lookup is replaced by an empty order, so the success event is still sent;
        // getOrderType then yields "3" for it.
        reportNewMTASuccess(costTimeMills, adOrderInfo != null ? adOrderInfo : OrderUtils.newEmptyOrderInfo(), stKOutputExp);

        // The best order goes out as its own event, in addition to the selected order rather than
        // instead of it.
        if (OrderUtils.isBestOrder(splashAdRealtimeResponse.bestOrderInfo)) {
            reportBestOrderReceived(costTimeMills, splashAdRealtimeResponse.bestOrderInfo, stKOutputExp);
        }
    }


    /**
     * Builds the fields of the success event; reportBestOrderReceived builds the same fields for a
     * different event.
     */
    private static void reportNewMTASuccess (long costTimeMills, SplashAdOrderInfo orderInfo, int stKOutputExp) {
        String networkType = String.valueOf(QAdDeviceUtils.getNetworkCellType());
        String online_select_status = getOrderType(orderInfo);
        String costTime = String.valueOf(costTimeMills);
        NewSplashMTAReporter.reportSplashOnlineSelectOrderSuccess(OrderUtils.getOrderId(orderInfo), costTime, networkType, online_select_status, OrderUtils.getAdReportKey(orderInfo), OrderUtils.getAdReportParams(orderInfo), String.valueOf(stKOutputExp));
    }

    /**
     * 上报开屏在线选单最优广告请求高潮数据
     */
    private static void reportBestOrderReceived (long costTimeMills, SplashAdOrderInfo orderInfo, int stKOutputExp) {
        String networkType = String.valueOf(QAdDeviceUtils.getNetworkCellType());
        String online_select_status = getOrderType(orderInfo);
        String costTime = String.valueOf(costTimeMills);
        NewSplashMTAReporter.reportSplashOnlineSelectBestOrderReceived(OrderUtils.getOrderId(orderInfo), costTime, networkType, online_select_status, OrderUtils.getAdReportKey(orderInfo), OrderUtils.getAdReportParams(orderInfo), String.valueOf(stKOutputExp));

    }

    /**
     * 上报联网请求最失败的信息
     */
    static void reportNewMTAFailed(JceStruct jceStruct, long costTimeMills, int stKOutputExp, int errCode, long externalTimeoutMills) {
        String networkType = String.valueOf(QAdDeviceUtils.getNetworkCellType());
        String adPollErrCode = getFailedType(jceStruct, costTimeMills, stKOutputExp, externalTimeoutMills);
        String stKOutput = String.valueOf(stKOutputExp);
        // The errCode argument is reported as given and plays no part in choosing adPollErrCode.
        NewSplashMTAReporter.reportSplashOnlineSelectOrderFailed(String.valueOf(costTimeMills), networkType, stKOutput, adPollErrCode, String.valueOf(errCode));

    }


    /**
     * 上报开屏错误码
     *
     * @return 1表示orderInfo的stKOutputExp不为空 2表示联网请求超时 3表示错误码不为空 4表示返回包空包 5表示其他错误
     */
    private static String getFailedType(JceStruct jceStruct, long costTimeMills, int stKOutputExp, long externalTimeoutMills) {
        String adPollErrCode = "5";
        // The checks run in this order, so a slow call is "2" even if it also failed: a cost of
        // 3500 against a limit of 3000 gives "2". A null or other response type gives "4", a
        // nonzero errCode gives "3" and a nonzero stKOutputExp gives "1". Only a result that
        // passes every check keeps "5".
        if (costTimeMills > externalTimeoutMills) {
            adPollErrCode = "2";
        } else if (!(jceStruct instanceof SplashAdRealtimePollResponse)) {
            adPollErrCode = "4";
        } else if (((SplashAdRealtimePollResponse) jceStruct).errCode != 0) {
            adPollErrCode = "3";
        } else if (stKOutputExp != 0) {
            adPollErrCode = "1";
        }
        return adPollErrCode;
    }


    /**
     * 联网请求
     * 当前被选广告单类型
     *
     * @return 1表示Adx 2表示Spa 3表示无单 4表示内广告
     */
    private static String getOrderType(SplashAdOrderInfo orderInfo) {
        String online_select_status = "1";
        // Empty wins over intra and intra wins over Spa; an order that matches none of them keeps
        // the default "1".
        if (OrderUtils.isEmptyOrder(orderInfo)) {
            online_select_status = "3";
        } else if (OrderUtils.isIntraAd(orderInfo)) {
            online_select_status = "4";
        } else if (OrderUtils.isSpaOrder(orderInfo)) {
            online_select_status = "2";
        }
        return online_select_status;
    }

}
