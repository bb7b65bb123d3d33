/*
 * Timer task that, on each run of the base timer loop (period() gives 1000 ms), calls
 * handleTimeUpLogic on every registered handler and skips nulls; handlers sit in a copy-on-write
 * list so registering or removing during an iteration is allowed.
 */
package com.tencent.qqlive.util.timer;

import com.tencent.qqlive.util.BaseTimerRunnable;

import java.util.concurrent.CopyOnWriteArrayList;

public class LongTimingRunnable extends BaseTimerRunnable{

    private CopyOnWriteArrayList<TimingLogicHandler> mTimingHandlers = new CopyOnWriteArrayList<TimingLogicHandler>();

    @Override
    protected int period() {
        return 1000; // 默认每秒更新一次;
    }

    @Override
    protected void doPreparation() {
        //do nothing
    }

    @Override
    protected void doRepeatedWork() {
        for (TimingLogicHandler entry : mTimingHandlers) {
            if (entry != null) {
                entry.handleTimeUpLogic();
            }
        }
    }

    public void registerTiming(TimingLogicHandler timingHandler) {
        // Duplicates are allowed: a handler added twice runs twice per tick, and each remove()
        // drops only one occurrence.
        mTimingHandlers.add(timingHandler);
    }

    public void unRegisterTiming(TimingLogicHandler timingHandler) {
        mTimingHandlers.remove(timingHandler);
        if (mTimingHandlers.size() == 0) {
            stop();
        }
    }
}
