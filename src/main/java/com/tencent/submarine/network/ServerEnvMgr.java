package com.tencent.submarine.network;

import com.tencent.submarine.basic.kv.config.KVInteger;

/**
 * Which server environment the debug page has chosen: 0 release, 1 test (kept across starts).
 * Every request still goes to the one backend the build's setting names; the choice is only
 * recorded and shown.
 */
public enum ServerEnvMgr {
    INSTANCE;

    private static final int ENV_RELEASE = 0;
    private static final int ENV_TEST = 1;
    private final KVInteger env = new KVInteger("debug_server_env", ENV_RELEASE);

    public boolean isTestEnv() {
        return env.get() == ENV_TEST;
    }

    public void switchEnv(int newEnv) {
        env.put(newEnv == ENV_TEST ? ENV_TEST : ENV_RELEASE);
    }

    public String getServerTest() {
        return "test";
    }

    public String getServerRelease() {
        return "release";
    }
}
