/*
 * Holds one shared instance that sends work to the main thread, to DOM thread 0 or to an IO pool.
 */
package com.tencent.vectorlayout.vnutil.tool;

import android.os.Handler;
import android.os.Looper;

import com.tencent.vectorlayout.vnutil.dispatcher.VLMultiDomManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Where the engine's work runs: the main thread, the default DOM thread (id 0) and an IO pool.
 */
public final class VLThreadManager {
    private static final VLThreadManager INSTANCE = new VLThreadManager();

    private final Handler mMain = new Handler(Looper.getMainLooper());
    /**
     * A cached pool makes new threads as needed and reuses idle ones, with no upper bound.
     */
    private final ExecutorService mIo = Executors.newCachedThreadPool();
    private Handler mDom;

    private VLThreadManager() {
    }

    public static VLThreadManager getInstance() {
        return INSTANCE;
    }

    public void runInMain(Runnable runnable) {
        // On the main thread the runnable runs inline before this returns; elsewhere it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMain.post(runnable);
        }
    }

    public void execIo(Runnable runnable) {
        mIo.execute(runnable);
    }

    public synchronized void executeInDomThread(Runnable runnable) {
        // The handler is made on first use under this method's lock, so concurrent first calls
        // share one; asking for the looper also starts DOM thread 0.
        if (mDom == null) {
            mDom = new Handler(VLMultiDomManager.getLooperByThreadId(0));
        }
        mDom.post(runnable);
    }
}
