/*
 * A callback taking three values and returning nothing.
 */
package com.tencent.submarine.basic.basicapi.functionalinterface;

/**
 * Takes three values.
 */
public interface Function3<A, B, C> {
    void call(A a, B b, C c);
}
