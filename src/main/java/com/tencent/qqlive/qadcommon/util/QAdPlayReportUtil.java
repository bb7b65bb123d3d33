package com.tencent.qqlive.qadcommon.util;

import com.tencent.qqlive.qadcore.data.AdPlayerData;
import com.tencent.qqlive.qadreport.util.QAdVideoReportUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The VR play report of an ad video: the play event (start, end, ...) with the play data and the
 * order's VR params.
 */
public class QAdPlayReportUtil {
    public static final String EVENT_KEY = "ad_play";

    public static void reportVrPlayReport(AdPlayerData adPlayerData, int eventId, Map<String, String> vrParams) {
        Map<String, Object> params = new HashMap<>();
        if (vrParams != null) {
            params.putAll(vrParams);
        }
        params.put("ad_play_event", eventId);
        if (adPlayerData != null) {
            params.put("ad_vid", adPlayerData.mAdVid);
            params.put("ad_current_time", adPlayerData.mCurrentTime);
            params.put("ad_total_time", adPlayerData.mTotalTime);
            params.put("ad_real_play_time", adPlayerData.mRealPlayTime);
        }
        QAdVideoReportUtils.reportEvent(EVENT_KEY, params);
    }
}
