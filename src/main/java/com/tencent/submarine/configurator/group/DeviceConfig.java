/*
 * Scopes the shared store to the "device" group, so each key is read and written as "device_" plus
 * the caller's key.
 */
package com.tencent.submarine.configurator.group;

import com.tencent.submarine.basic.kv.CacheProxy;

public class DeviceConfig extends BaseGroupConfig {

    private static final String GROUP_NAME = "device";

    public DeviceConfig(CacheProxy cacheProxy) {
        super(cacheProxy);
    }

    @Override
    String getGroupName() {
        return GROUP_NAME;
    }
}
