/*
 * Keeps the application Context for the wrapper; when none has been set, getContext fills it from
 * the RAFT global context.
 */
package com.tencent.qqlive.modules.vb.wrapperloginservice;

import android.content.Context;

import com.tencent.raft.raftframework.RAApplicationContext;

/**
 * 多进程登录的运行配置：应用 Context
 */
class WrapperLoginConfig {
    private static volatile Context sContext;

    static void setContext(Context context) {
        // Stores the application context rather than the one passed in; null clears it.
        sContext = context == null ? null : context.getApplicationContext();
    }

    static Context getContext() {
        if (sContext == null) {
            sContext = RAApplicationContext.getGlobalContext().getContext();
        }
        return sContext;
    }
}
