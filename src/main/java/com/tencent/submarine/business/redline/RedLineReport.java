package com.tencent.submarine.business.redline;

import android.content.Context;

import com.tencent.submarine.business.classification.ClassifyHelper;
import com.tencent.submarine.business.classification.meta.Rank;
import com.tencent.submarine.business.report.VideoReportUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the device's performance tier, as the red-line classification (TerminalClassifier with
 * its remote cordons and white list) gives it.
 */
public class RedLineReport {
    private static final String EVENT_ID = "red_line_rank";

    public static void report(Context context) {
        Rank rank = ClassifyHelper.get().getRank(context);
        Map<String, Object> params = new HashMap<>();
        params.put("rank", rank.getValue());
        VideoReportUtils.reportEvent(EVENT_ID, params);
    }
}
