/*
 * Long wrapper on BaseKVData that reads through KV with its default as fallback and writes
 * straight to KV.
 */
package com.tencent.submarine.basic.kvimpl.config;

import com.tencent.submarine.basic.kv.KV;

public class KVLong extends BaseKVData<Long> {
    public KVLong(String key, Long defValue) {
        super(key, defValue);
    }

    @Override
    protected Long getValue() {
        return KV.getLong(key, defValue);
    }

    @Override
    public void put(Long value) {
        KV.put(key, value);
    }
}
