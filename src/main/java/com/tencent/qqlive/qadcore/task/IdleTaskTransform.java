/*
 * Defers a consumer call on the calling thread until that thread's message queue next goes idle,
 * and runs it there once.
 */
package com.tencent.qqlive.qadcore.task;

import android.os.Looper;

import com.tencent.qqlive.qadutils.QAdLog;

/**
 * 在当前线程的消息队列注册一个空闲时间的处理器
 * 1、如果执行消息队列的线程在执行任务，这个处理器不执行，等到没任务了，执行一次这个处理器
 * 2、一次只处理一次，后续如果还需要，处理器要重新添加
 */
public class IdleTaskTransform {
    public static final String TAG = "IdleTaskTransform";

    /**
     * 在消息队列一次有空闲时间后执行一次consumer
     *
     * @param t        输入参数
     * @param consumer 消费者
     * @param <T>      输入参数类型
     */
    public static <T> void let(T t, Consumer<T> consumer) {
        // A null input or consumer registers nothing, so the call is silently skipped.
        if (t == null || consumer == null) {
            return;
        }
        // Uses the calling thread's own queue, so this must be called on a thread that has a
        // Looper.
        Looper.myQueue().addIdleHandler(() -> {
            QAdLog.d(TAG, "execute in idle");
            consumer.invoke(t);

            // false，只在一次有空闲时间的时候执行；true，一次有空闲的时候，会每次都执行
            return false;
        });
    }
}
