/*
 * Gives the shared store the "watchrecord" prefix, so its keys stay apart from same-named keys in
 * other groups.
 */
package com.tencent.submarine.configurator.group;

import com.tencent.submarine.basic.kv.CacheProxy;

/**
 * 用来存放观看记录相关的数据
 */
public class WatchRecordConfig extends BaseGroupConfig {

    private static final String GROUP_NAME = "watchrecord";

    public WatchRecordConfig(CacheProxy cacheProxy) {
        super(cacheProxy);
    }

    @Override
    String getGroupName() {
        return GROUP_NAME;
    }
}
