/*
 * Scopes the shared store to the "application" group, turning each caller key into "application_"
 * plus that key.
 */
package com.tencent.submarine.configurator.group;

import com.tencent.submarine.basic.kv.CacheProxy;

public class ApplicationConfig extends BaseGroupConfig {

    private static final String GROUP_NAME = "application";

    public ApplicationConfig(CacheProxy proxy) {
        super(proxy);
    }

    @Override
    String getGroupName() {
        return GROUP_NAME;
    }
}
