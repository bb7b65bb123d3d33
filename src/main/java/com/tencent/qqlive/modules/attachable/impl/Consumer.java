/*
 * Callback that takes one value and returns nothing.
 */
package com.tencent.qqlive.modules.attachable.impl;

public interface Consumer<T> {
    void accept(T t);
}
