/*
 * Callback interface that receives an Exception through its one method.
 */
package com.tencent.qqlive.modules.vb.kv.adapter;

public interface KVExceptionCallback {
    void onException(final Exception ex);
}
