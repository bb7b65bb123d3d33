package com.tencent.vectorlayout.vnutil.dispatcher;

import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.SupervisorKt;

/**
 * The DOM threads: a fixed number of looper threads (started on first use) that cards are spread
 * over in turn, and the coroutine scope their work is launched in.
 */
public final class VLMultiDomManager {
    private static final int DOM_THREAD_COUNT = 2;
    private static final HandlerThread[] THREADS = new HandlerThread[DOM_THREAD_COUNT];
    private static final AtomicInteger NEXT = new AtomicInteger();
    private static final CoroutineScope DOM_SCOPE = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null));

    private VLMultiDomManager() {
    }

    public static int getDomMaxThreadThreshold() {
        return DOM_THREAD_COUNT;
    }

    /** The next DOM thread's id, round robin. */
    public static int getThreadContextId() {
        return Math.floorMod(NEXT.getAndIncrement(), DOM_THREAD_COUNT);
    }

    /** The looper of the DOM thread, or null for an id that is no DOM thread. */
    public static synchronized Looper getLooperByThreadId(int threadId) {
        if (threadId < 0 || threadId >= DOM_THREAD_COUNT) {
            return null;
        }
        if (THREADS[threadId] == null) {
            THREADS[threadId] = new HandlerThread("vl-dom-" + threadId);
            THREADS[threadId].start();
        }
        return THREADS[threadId].getLooper();
    }

    public static CoroutineScope getDomScope() {
        return DOM_SCOPE;
    }
}
