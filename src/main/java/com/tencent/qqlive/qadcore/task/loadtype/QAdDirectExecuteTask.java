/*
 * Strategy that runs the callback at once on the calling thread and returns its result.
 */
package com.tencent.qqlive.qadcore.task.loadtype;

import com.tencent.qqlive.qadcore.task.Consumer;
import com.tencent.qqlive.qadcore.task.Function;

class QAdDirectExecuteTask implements IQAdTask {

    public static final String TAG = "[QAdTask]QAdDirectExecuteTask";


    @Override
    public <T> void execute(T input, Consumer<T> consumer) {
        if (input == null || consumer == null) {
            return;
        }
        consumer.invoke(input);
    }

    @Override
    public <T, R> R execute(T input, Function<T, R> function) {
        // A null input or function yields null without a call, the same as a function that returns
        // null.
        if (input == null || function == null) {
            return null;
        }
        return function.invoke(input);
    }
}
