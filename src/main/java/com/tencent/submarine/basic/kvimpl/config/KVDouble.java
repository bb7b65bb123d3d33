/*
 * Double wrapper on BaseKVData that reads through KV with its default as fallback and writes
 * straight to KV.
 */
package com.tencent.submarine.basic.kvimpl.config;

import com.tencent.submarine.basic.kv.KV;

public class KVDouble extends BaseKVData<Double> {
    public KVDouble(String key, Double defValue) {
        super(key, defValue);
    }

    @Override
    protected Double getValue() {
        return KV.getDouble(key, defValue);
    }

    @Override
    public void put(Double value) {
        KV.put(key, value);
    }
}
