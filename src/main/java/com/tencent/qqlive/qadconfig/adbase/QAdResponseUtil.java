/*
 * Logs how many fresh-ad entries a feed answer's response info carries, and does nothing else with
 * it.
 */
package com.tencent.qqlive.qadconfig.adbase;

import com.tencent.qqlive.protocol.pb.AdResponseInfo;
import com.tencent.qqlive.qadutils.QAdLog;

/**
 * What every feed-ad answer's response info asks of the SDK beyond its ads.
 */
public class QAdResponseUtil {
    private static final String TAG = "QAdResponseUtil";

    public static void handleFeedResponse(AdResponseInfo adResponseInfo) {
        if (adResponseInfo == null) {
            return;
        }
        // Missing fresh info or a missing list counts as 0.
        int freshCount = adResponseInfo.ad_fresh_info == null || adResponseInfo.ad_fresh_info.ad_fresh_list == null
                ? 0 : adResponseInfo.ad_fresh_info.ad_fresh_list.size();
        QAdLog.i(TAG, "handleFeedResponse: fresh ads " + freshCount);
    }
}
