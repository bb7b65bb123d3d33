/*
 * Sends splash ad-selection events as named user events through QAdMTAReportUtils. Each static
 * method maps to one fixed event name and keeps no state. Most send an empty parameter map,
 * reportOfflineSelectOrder sends two string parameters, and reportSourceError uses the call form
 * that takes no map.
 */
package com.tencent.qqlive.qadsplash.report;

import com.tencent.qqlive.qadreport.util.QAdMTAReportUtils;

import java.util.HashMap;

/**
 * 开屏 MTA 上报
 *
 */

// 加载数据
// 2. QADSplashNoOrderCache：缓存列表是空的

// 选单
// 3. QADSplashFirstOrderSelected：选择第一种类型
// 4. QADSplashCPDOrderSelected：选择CPD类型
@Deprecated
public class SplashMTAReporter {

    // 选单成功分发
    private static final String FIRST_ORDER_SELECTED = "QADSplashFirstOrderSelected";
    private static final String CPD_ORDER_SELECTED = "QADSplashCPDOrderSelected";
    private static final String NO_CACHE = "QADSplashNoOrderCache";

    /**
     * These strings are passed as-is as the event name, so changing one renames the reported
     * event.
     */
    private static final String FIRST_ORDER_NO_RESOURCE = "QADSplashFirstOrderNoResource";
    private static final String CPD_INTRA_AD_ORDER_REPLACED = "QADSplashCPDIntraAdReplaced";
    private static final String OFFLINE_SELECT_ORDER = "QADSplashOfflineSelectOrder";
    private static final String SPLASH_AD_SOURCE_ERROR="QADSplshSrouceError";

    public final static int TYPE_CPM = 1;
    public final static int TYPE_LONG_TERM = 2;

    /**
     * 上报选中第一种唯一订单
     */
    public static void reportFirstOrderSelected() {
        // Events with no parameters pass a new empty map with capacity 0.
        QAdMTAReportUtils.reportUserEvent(FIRST_ORDER_SELECTED, new HashMap<String, String>(0));
    }

    /**
     * 上报CPD订单选中
     */
    public static void reportCPDOrderSelected() {
        QAdMTAReportUtils.reportUserEvent(CPD_ORDER_SELECTED, new HashMap<String, String>(0));
    }

    /**
     * 无缓存广告
     */
    public static void reportNoCache() {
        QAdMTAReportUtils.reportUserEvent(NO_CACHE, new HashMap<String, String>(0));
    }

    /**
     * 第一种订单素材加载失败
     */
    public static void reportFirstOrderNoResource() {
        QAdMTAReportUtils.reportUserEvent(FIRST_ORDER_NO_RESOURCE, new HashMap<String, String>(0));
    }

    /**
     * CPD 广告组内替换
     */
    public static void reportCPDIntraAdReplaced() {
        QAdMTAReportUtils.reportUserEvent(CPD_INTRA_AD_ORDER_REPLACED, new HashMap<String, String>(0));
    }

    /**
     * 离线选单
     */
    public static void reportOfflineSelectOrder(int type, int preOfflineType) {
        // Capacity 1 is only the initial size; the map grows to hold both entries. The ints are
        // sent as decimal strings, so type 2 becomes "2".
        HashMap<String, String> value = new HashMap<>(1);
        value.put("type", String.valueOf(type));
        value.put("preOfflineType", String.valueOf(preOfflineType));
        QAdMTAReportUtils.reportUserEvent(OFFLINE_SELECT_ORDER, value);
    }
    /**
     * 上报SplashAdSource拉取错误
     */
    public static void reportSourceError() {
        QAdMTAReportUtils.reportUserEvent(SPLASH_AD_SOURCE_ERROR);
    }
}
