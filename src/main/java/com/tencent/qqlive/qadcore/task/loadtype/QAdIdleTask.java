/*
 * Strategy that defers the callback until the calling thread's message queue is next idle, and
 * runs it once per call.
 */
package com.tencent.qqlive.qadcore.task.loadtype;

import android.os.Looper;

import com.tencent.qqlive.qadcore.task.Consumer;
import com.tencent.qqlive.qadcore.task.Function;
import com.tencent.qqlive.qadutils.QAdLog;

class QAdIdleTask implements IQAdTask {

    public static final String TAG = "[QAdTask]QAdIdleTask";

    @Override
    public <T> void execute(T input, Consumer<T> consumer) {
        if (input == null || consumer == null) {
            return;
        }
        // The handler is added to the current thread's queue, so the caller must be on a thread
        // that has a Looper.
        Looper.myQueue().addIdleHandler(() -> {
            QAdLog.d(TAG, "execute in idle");
            consumer.invoke(input);

            // false，只在一次有空闲时间的时候执行；true，一次有空闲的时候，会每次都执行
            return false;
        });
    }

    @Override
    public <T, R> R execute(T input, Function<T, R> function) {
        if (input == null || function == null) {
            return null;
        }
        Looper.myQueue().addIdleHandler(() -> {
            QAdLog.d(TAG, "execute in idle");
            function.invoke(input);

            // false，只在一次有空闲时间的时候执行；true，一次有空闲的时候，会每次都执行
            return false;
        });
        // Returns null at once, before the function has run; its result is never passed back to
        // the caller.
        return null;
    }
}
