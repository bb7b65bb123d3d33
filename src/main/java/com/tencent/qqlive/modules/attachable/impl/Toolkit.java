/*
 * Null guards: let calls the consumer only when both the object and the consumer are non-null, and
 * transform returns the default instead of calling a missing function or passing it null.
 */
package com.tencent.qqlive.modules.attachable.impl;

/**
 * 空安全的小工具：对象不为空时才执行
 */
public final class Toolkit {
    private Toolkit() {
    }

    public static <T> void let(T obj, Consumer<T> consumer) {
        if (obj != null && consumer != null) {
            consumer.accept(obj);
        }
    }

    public static <T, R> R transform(T obj, R defaultValue, Function<T, R> function) {
        if (obj == null || function == null) {
            return defaultValue;
        }
        return function.invoke(obj);
    }
}
