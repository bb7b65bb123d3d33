/*
 * Holds the splash differences for a sports host app. Here the host check is fixed to false, and
 * an empty order-selection result is reported as a user event.
 */
package com.tencent.qqlive.ovbsplash.util;

import com.tencent.qqlive.qadreport.util.QAdMTAReportUtils;
import com.tencent.qqlive.qadsplash.cache.OrderUtils;
import com.tencent.qqlive.qadsplash.data.QADOrderHolder;

/**
 * 体育宿主的开屏差异：本应用不是体育宿主；空选单结果打点。
 */
public class OVBQQSportsUtil {

    /**
     * The constant false means that callers branching on the sports host take the other path.
     */
    public static boolean isHostAppQQSports() {
        return false;
    }

    /**
     * 选单任务结束时没有可播订单（空或空单）则打点。
     */
    public static void reportEmpty(int launchType, QADOrderHolder holder, String from) {
        // A null holder and a holder whose original order counts as empty both report the event; a
        // filled order reports nothing.
        if (holder == null || OrderUtils.isEmptyOrder(holder.originOrder)) {
            QAdMTAReportUtils.reportUserEvent("ovb_splash_select_empty", "launch_type", String.valueOf(launchType),
                    "from", from);
        }
    }
}
