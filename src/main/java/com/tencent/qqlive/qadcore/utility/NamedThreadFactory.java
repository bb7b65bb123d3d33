/*
 * Names each new thread with the given name, a dash and a per-factory count starting at 1, such as
 * "worker-1". The AtomicInteger keeps numbers distinct when threads are created concurrently.
 */
package com.tencent.qqlive.qadcore.utility;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 以给定名字加序号命名线程的 ThreadFactory。
 */
public class NamedThreadFactory implements ThreadFactory {
    private final String mName;
    private final AtomicInteger mCount = new AtomicInteger();

    public NamedThreadFactory(String name) {
        mName = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, mName + "-" + mCount.incrementAndGet());
    }
}
