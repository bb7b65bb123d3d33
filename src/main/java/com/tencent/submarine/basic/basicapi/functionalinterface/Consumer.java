package com.tencent.submarine.basic.basicapi.functionalinterface;

/**
 * Takes one value.
 */
public interface Consumer<T> {
    void accept(T t);
}
