/*
 * Strategy that hands the callback to the shared thread manager so that it runs off the calling
 * thread.
 */
package com.tencent.qqlive.qadcore.task.loadtype;

import com.tencent.qqlive.qadcore.task.Consumer;
import com.tencent.qqlive.qadcore.task.Function;
import com.tencent.qqlive.qadcore.thread.QAdThreadManager;

class QAdSubThreadTask implements IQAdTask {

    @Override
    public <T> void execute(T input, Consumer<T> consumer) {
        if (input == null || consumer == null) {
            return;
        }
        // 这里切线程
        QAdThreadManager.INSTANCE.execTask(() -> consumer.invoke(input));
    }

    @Override
    public <T, R> R execute(T input, Function<T, R> function) {
        if (input == null || function == null) {
            return null;
        }
        // 这里切线程
        QAdThreadManager.INSTANCE.execTask(() -> function.invoke(input));
        // Returns null at once; the function runs later on the worker and its result is not
        // returned.
        return null;
    }
}
