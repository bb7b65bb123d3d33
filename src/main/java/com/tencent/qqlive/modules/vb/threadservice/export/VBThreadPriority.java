/*
 * Wraps Android's thread priority constants in an enum so pool factories take a typed value;
 * getPriority returns the raw value, which VBThreadService passes to Process.setThreadPriority on
 * each new pool thread.
 */
package com.tencent.qqlive.modules.vb.threadservice.export;

import android.os.Process;

/**
 * Priority of the threads a pool creates, as android.os.Process thread priorities.
 */
public enum VBThreadPriority {
    THREAD_PRIORITY_URGENT_DISPLAY(Process.THREAD_PRIORITY_URGENT_DISPLAY),
    THREAD_PRIORITY_DISPLAY(Process.THREAD_PRIORITY_DISPLAY),
    THREAD_PRIORITY_DEFAULT(Process.THREAD_PRIORITY_DEFAULT),
    THREAD_PRIORITY_BACKGROUND(Process.THREAD_PRIORITY_BACKGROUND),
    THREAD_PRIORITY_LOWEST(Process.THREAD_PRIORITY_LOWEST);

    private final int mPriority;

    VBThreadPriority(int priority) {
        mPriority = priority;
    }

    public int getPriority() {
        return mPriority;
    }
}
