/*
 * Process-wide singleton owning one LongTimingRunnable: callers register TimingLogicHandler
 * instances, then call startTimingRunnable, which submits the runnable to the IO executor unless
 * it already reports running; unregistering the last handler stops it.
 */
package com.tencent.qqlive.util.timer;

import com.tencent.qqlive.utils.ThreadManager;

public class LongTimingManager {
    LongTimingRunnable mLongTimingRunnable = new LongTimingRunnable();

    /**
     * Holder idiom: INSTANCE is built on first getInstance call.
     */
    private static class Holder {
        private static LongTimingManager INSTANCE = new LongTimingManager();
    }

    public static LongTimingManager getInstance() {
        return Holder.INSTANCE;
    }

    public void registerTimingHandler(TimingLogicHandler timingLogicHandler) {
        mLongTimingRunnable.registerTiming(timingLogicHandler);
    }

    public synchronized void startTimingRunnable() {
        if (mLongTimingRunnable.isRunning()) {
            return;
        }
        ThreadManager.getInstance().execIo(mLongTimingRunnable);
    }

    public void unRegisterTimingHandler(TimingLogicHandler timingLogicHandler) {
        mLongTimingRunnable.unRegisterTiming(timingLogicHandler);
    }
}
