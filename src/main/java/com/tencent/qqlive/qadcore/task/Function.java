/*
 * Single-method callback that maps one input value to a result.
 */
package com.tencent.qqlive.qadcore.task;

public interface Function<T, R> {

    R invoke(T t);
}
