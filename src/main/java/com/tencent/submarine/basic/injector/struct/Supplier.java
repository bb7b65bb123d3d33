package com.tencent.submarine.basic.injector.struct;

/**
 * Supplies a value on demand.
 */
public interface Supplier<T> {
    T get();
}
