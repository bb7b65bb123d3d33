/*
 * Integer wrapper on BaseKVData that reads through KV with its default as fallback and writes
 * straight to KV.
 */
package com.tencent.submarine.basic.kvimpl.config;

import com.tencent.submarine.basic.kv.KV;

public class KVInteger extends BaseKVData<Integer> {
    public KVInteger(String key, Integer defValue) {
        super(key, defValue);
    }

    @Override
    protected Integer getValue() {
        return KV.getInteger(key, defValue);
    }

    @Override
    public void put(Integer value) {
        KV.put(key, value);
    }
}
