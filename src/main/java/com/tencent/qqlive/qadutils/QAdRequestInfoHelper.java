package com.tencent.qqlive.qadutils;

import com.tencent.qqlive.protocol.pb.AdRequestContextInfo;
import com.tencent.qqlive.qadcore.adfresh.QAdRefreshUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the context that goes with an ad request: its id, the channel (page), the channel's refresh contexts and
 * the ads already got, and the page's extra values as text.
 */
public class QAdRequestInfoHelper {
    public static AdRequestContextInfo createAdRequestContextInfo(String requestId, String channelId,
            Map<String, ?> extraInfo) {
        Map<String, String> extra = new HashMap<>();
        if (extraInfo != null) {
            for (Map.Entry<String, ?> entry : extraInfo.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    extra.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return new AdRequestContextInfo.Builder()
                .request_id(requestId)
                .channel_id(channelId)
                .ad_fresh_inside_list(QAdRefreshUtils.getAdFreshContext(channelId))
                .has_get_ad_ids(QAdRefreshUtils.getHasGetAdIds())
                .extra_info(extra)
                .build();
    }
}
