/*
 * Strategy that runs the callback at once, but only when the service handler reports that the
 * detail page was not opened by an outer launch; otherwise it skips the call.
 */
package com.tencent.qqlive.qadcore.task.loadtype;

import com.tencent.qqlive.qadconfig.util.QADUtilsConfig;
import com.tencent.qqlive.qadcore.task.Consumer;
import com.tencent.qqlive.qadcore.task.Function;

class QAdNoOutLaunchTask implements IQAdTask {

    @Override
    public <T> void execute(T input, Consumer<T> consumer) {
        if (input == null || consumer == null) {
            return;
        }
        if (!QADUtilsConfig.getServiceHandler().isOuterLaunchDetailActivity()) {// 非外露启动
            consumer.invoke(input);
        }
    }

    @Override
    public <T, R> R execute(T input, Function<T, R> function) {
        if (input == null || function == null) {
            return null;
        }
        if (!QADUtilsConfig.getServiceHandler().isOuterLaunchDetailActivity()) {// 非外露启动
            return function.invoke(input);
        }
        // Skipped runs and null arguments both return null to the caller.
        return null;
    }
}
