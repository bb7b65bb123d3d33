package com.tencent.qqlive.qadcore.profile.mapping;

import java.util.ArrayList;
import java.util.List;

/**
 * The resources preloaded for one landing page, and when their preload started (ms).
 */
public class ProfileMapping {
    public long preloadStartTime;
    public List<ProfileMappingItem> mappingItems = new ArrayList<>();
}
