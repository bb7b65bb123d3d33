/*
 * Single-method mapping from a value of type T to a result of type R.
 */
package com.tencent.qqlive.modules.attachable.impl;

public interface Function<T, R> {
    R invoke(T t);
}
