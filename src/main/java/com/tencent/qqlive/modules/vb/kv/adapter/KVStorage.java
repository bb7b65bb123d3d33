/*
 * Storage interface keyed by an app id and an account id. putValue takes a string value, while
 * getValue takes a target class and returns nothing.
 */
package com.tencent.qqlive.modules.vb.kv.adapter;

import androidx.annotation.NonNull;

public interface KVStorage {
    public <T> void getValue (@NonNull final String appId, @NonNull final String accountId, final Class<T> clazz);

    public void putValue (@NonNull final String appId, @NonNull final String accountId, final String value);
}
