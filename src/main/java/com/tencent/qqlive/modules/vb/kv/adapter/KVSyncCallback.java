/*
 * Interface that takes a completion callback and is notified of long version numbers.
 */
package com.tencent.qqlive.modules.vb.kv.adapter;

public interface KVSyncCallback {
    public void setCallback (final KVCompletionCallback callback);

    public void onVersionChanged (long version);
}
