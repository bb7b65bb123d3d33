/*
 * String wrapper on BaseKVData that reads through KV with its default as fallback and writes
 * straight to KV.
 */
package com.tencent.submarine.basic.kvimpl.config;

import com.tencent.submarine.basic.kv.KV;

public class KVString extends BaseKVData<String> {
    public KVString(String key, String defValue) {
        super(key, defValue);
    }

    @Override
    protected String getValue() {
        return KV.getString(key, defValue);
    }

    @Override
    public void put(String value) {
        KV.put(key, value);
    }
}
