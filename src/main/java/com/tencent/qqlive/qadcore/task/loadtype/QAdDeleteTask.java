/*
 * Strategy that runs the callback directly when the new-function switch is off, and does nothing
 * when it is on.
 */
package com.tencent.qqlive.qadcore.task.loadtype;

import com.tencent.qqlive.qadcore.task.Consumer;
import com.tencent.qqlive.qadcore.task.Function;

/**
 * 新功能开启时为空消费者，否则直接执行
 */
class QAdDeleteTask implements IQAdTask {
    public static final String TAG = "[QAdTask]QAdDeleteTask";
    private final boolean isNewFunctionOpen;

    public QAdDeleteTask(boolean openNewFunction) {
        isNewFunctionOpen = openNewFunction;
    }

    @Override
    public <T> void execute(T input, Consumer<T> consumer) {
        if (!isNewFunctionOpen){
            consumer.invoke(input);
        }
    }

    @Override
    public <T, R> R execute(T input, Function<T, R> function) {
        if (!isNewFunctionOpen) {
            return function.invoke(input);
        }
        // With the switch on, callers of the returning variant always receive null.
        return null;
    }
}
