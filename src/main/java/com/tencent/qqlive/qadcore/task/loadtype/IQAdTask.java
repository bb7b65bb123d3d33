package com.tencent.qqlive.qadcore.task.loadtype;

import com.tencent.qqlive.qadcore.task.Consumer;
import com.tencent.qqlive.qadcore.task.Function;

/**
 * 任务执行接口
 */
public interface IQAdTask {
    /**
     * 立刻执行
     *
     * @param input    输入数据
     * @param consumer 回调消费者
     */
    <T> void execute(T input, Consumer<T> consumer);


    /**
     * 立刻执行
     *
     * @param input    输入数据
     * @param function 回调函数
     */
    <T, R> R execute(T input, Function<T, R> function);
}
