package com.tencent.submarine.utils;

import com.tencent.submarine.basic.kvimpl.config.KVBool;

/**
 * A/B switches that start-up code reads before the remote config is in: the values the remote
 * config gave on an earlier run, kept in the key-value store (off until then).
 */
public class InitializerABTestKV {
    private static final KVBool KV_STACK_TRACE_TIMEOUT_FIX = new KVBool("ab_stack_trace_timeout_fix", false);
    private static final KVBool KV_MAIN_THREAD_MSG_TRACE = new KVBool("ab_main_thread_msg_trace", false);

    public static boolean isStackTraceTimeoutFixEnabled() {
        return KV_STACK_TRACE_TIMEOUT_FIX.get();
    }

    public static boolean enableMainThreadMsgTrace() {
        return KV_MAIN_THREAD_MSG_TRACE.get();
    }
}
