package com.tencent.qqmini.sdk.core.manager;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Stand-in for the mini-game SDK's (not served) thread manager: one worker thread with its handler.
 */
public final class ThreadManager {
    private static Handler sSubHandler;

    public static synchronized Handler getSubThreadHandler() {
        if (sSubHandler == null) {
            HandlerThread thread = new HandlerThread("mini-sub");
            thread.start();
            sSubHandler = new Handler(thread.getLooper());
        }
        return sSubHandler;
    }
}
