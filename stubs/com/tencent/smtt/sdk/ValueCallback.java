/*
 * Stand-in for the outside browser-kernel SDK's value callback (not served): the answer of a
 * script or a request, handed to the caller.
 */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
