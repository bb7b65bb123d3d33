/*
 * Uses the group name "download", which differs from the class name, so each key is stored as
 * "download_" plus the caller's key.
 */
package com.tencent.submarine.configurator.group;

import com.tencent.submarine.basic.kv.CacheProxy;

public class OfflineDownloadConfig extends BaseGroupConfig {

    private static final String GROUP_NAME = "download";

    public OfflineDownloadConfig(CacheProxy cacheProxy) {
        super(cacheProxy);
    }

    @Override
    String getGroupName() {
        return GROUP_NAME;
    }
}
