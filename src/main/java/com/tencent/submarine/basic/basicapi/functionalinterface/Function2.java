package com.tencent.submarine.basic.basicapi.functionalinterface;

/**
 * Takes two values.
 */
public interface Function2<A, B> {
    void call(A a, B b);
}
