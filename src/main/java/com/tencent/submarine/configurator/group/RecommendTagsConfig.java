/*
 * Prefixes keys with "recommend_tags_"; the public KEY_MY_TAGS constant names one entry in this
 * group, stored as "recommend_tags_my_tags".
 */
package com.tencent.submarine.configurator.group;

import com.tencent.submarine.basic.kv.CacheProxy;

public class RecommendTagsConfig extends BaseGroupConfig {

    private static final String GROUP_NAME = "recommend_tags";

    public static final String KEY_MY_TAGS = "my_tags";

    public RecommendTagsConfig(CacheProxy cacheProxy) {
        super(cacheProxy);
    }

    @Override
    String getGroupName() {
        return GROUP_NAME;
    }
}
