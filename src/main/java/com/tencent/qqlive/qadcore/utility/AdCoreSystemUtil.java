/*
 * Holds a process-wide switch that the host sets, and reports the network usable only while the
 * switch is on and the net status is anything other than "none".
 */
package com.tencent.qqlive.qadcore.utility;

import com.tencent.qqlive.qadconfig.util.QADUtil;

public class AdCoreSystemUtil {
    private static volatile boolean sNetworkAllowed = true;

    /** 宿主是否允许广告联网（隐私授权前不允许）。 */
    public static void setNetworkAllowed(boolean allowed) {
        sNetworkAllowed = allowed;
    }

    /** 当前有可用网络且允许联网。 */
    public static boolean isNetworkAvailable() {
        return sNetworkAllowed && !"none".equals(QADUtil.getNetStatus());
    }
}
