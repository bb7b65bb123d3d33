package com.tencent.qqlive.modules.vb.launchspeeder.impl.so;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * State of the native libraries that launch pre-loads on its own thread: which are pre-loaded that
 * way, which are loaded, which are still loading. A load hook asks it before loading a library itself,
 * and waits for the pre-load thread instead of loading the same library twice. Nothing is pre-loaded
 * until a pre-load is started, so every library is then loaded by its caller.
 */
public class AsyncPreLoadSoHelper {
    private static final AsyncPreLoadSoHelper INSTANCE = new AsyncPreLoadSoHelper();

    private final Set<String> mPreLoadSos = Collections.synchronizedSet(new HashSet<>());
    private final Set<String> mLoadedSos = Collections.synchronizedSet(new HashSet<>());
    private final Set<String> mLoadingSos = Collections.synchronizedSet(new HashSet<>());
    private volatile Thread mPreLoadThread;

    public static AsyncPreLoadSoHelper getInstance() {
        return INSTANCE;
    }

    public boolean isAsyncPreLoadSo(String libName) {
        return mPreLoadSos.contains(libName);
    }

    public boolean isSoLoaded(String libName) {
        return mLoadedSos.contains(libName);
    }

    public boolean isSoLoading(String libName) {
        return mLoadingSos.contains(libName);
    }

    public boolean isAsyncPreLoadThread(Thread thread) {
        return thread != null && thread == mPreLoadThread;
    }

    /** Waits until the pre-load thread has finished. */
    public void waitLoadingFinish() {
        Thread thread = mPreLoadThread;
        if (thread == null) {
            return;
        }
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
