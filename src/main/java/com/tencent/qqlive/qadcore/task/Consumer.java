package com.tencent.qqlive.qadcore.task;

/**
 * 接口：消费者
 */
public interface Consumer<T> {
    /**
     * 接受一个输入参数并且不返回的的操作。
     * @param t 输入参数
     */
    void invoke(T t);
}
