/*
 * Scopes the shared store to the "login" group, so each key is read and written as "login_" plus
 * the caller's key.
 */
package com.tencent.submarine.configurator.group;

import com.tencent.submarine.basic.kv.CacheProxy;

public class LoginConfig extends BaseGroupConfig {

    private static final String GROUP_NAME = "login";

    public LoginConfig(CacheProxy cacheProxy) {
        super(cacheProxy);
    }

    @Override
    String getGroupName() {
        return GROUP_NAME;
    }
}
