package com.tencent.qqlive.qadsplash.view.interactive.rain;

import com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo;

/**
 * Red-envelope rain light interaction, type 6: it takes its texts, times and the number of
 * envelopes to catch (shake times, at least 1) from the shake item.
 */
public class QAdRedRainHelper {
    public static boolean effect(SplashAdOrderInfo orderInfo) {
        return orderInfo != null && orderInfo.lightInteractionItem != null
                && orderInfo.lightInteractionItem.lightInteractionType == 6
                && orderInfo.lightInteractionItem.shakeItem != null
                && orderInfo.lightInteractionItem.shakeItem.commonItem != null;
    }

    static int getCatchCount(SplashAdOrderInfo orderInfo) {
        return Math.max(1, orderInfo.lightInteractionItem.shakeItem.shakeTimes);
    }
}
