package com.tencent.qqlive.qadcore.adfresh;

import com.tencent.qqlive.protocol.pb.AdFreshInsideInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The ad refresh contexts that the server gave, per channel (page), and the ids of the ads already got: both go back
 * with the next ad requests so the server can vary what it gives. A refresh replaces a channel's contexts, loading
 * more adds to them.
 */
public class QAdRefreshUtils {
    private static final Map<String, List<AdFreshInsideInfo>> sFreshContexts = new HashMap<>();
    private static final Set<String> sHasGetAdIds = new LinkedHashSet<>();

    public static synchronized void addAdFreshContext(String channelId, List<AdFreshInsideInfo> freshList,
            boolean isAppend) {
        if (channelId == null) {
            return;
        }
        List<AdFreshInsideInfo> kept = sFreshContexts.get(channelId);
        if (kept == null || !isAppend) {
            kept = new ArrayList<>();
            sFreshContexts.put(channelId, kept);
        }
        if (freshList != null) {
            kept.addAll(freshList);
        }
    }

    public static synchronized List<AdFreshInsideInfo> getAdFreshContext(String channelId) {
        List<AdFreshInsideInfo> kept = sFreshContexts.get(channelId);
        return kept == null ? Collections.emptyList() : new ArrayList<>(kept);
    }

    public static synchronized void addHasGetAdId(List<String> adIds) {
        if (adIds != null) {
            sHasGetAdIds.addAll(adIds);
        }
    }

    public static synchronized List<String> getHasGetAdIds() {
        return new ArrayList<>(sHasGetAdIds);
    }
}
