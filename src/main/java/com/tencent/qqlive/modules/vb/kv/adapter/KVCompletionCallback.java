/*
 * Callback with a single method that takes no arguments and returns nothing.
 */
package com.tencent.qqlive.modules.vb.kv.adapter;

public interface KVCompletionCallback {
    public void onComplete ();
}
