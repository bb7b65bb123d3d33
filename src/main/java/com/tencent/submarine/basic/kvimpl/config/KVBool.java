/*
 * Boolean wrapper on BaseKVData that reads and writes through KV under its key, using the stored
 * default as the read fallback.
 */
package com.tencent.submarine.basic.kvimpl.config;

import com.tencent.submarine.basic.injector.tracer.SimpleTracer;
import com.tencent.submarine.basic.kv.KV;

public class KVBool extends BaseKVData<Boolean> {
    public KVBool(String key, Boolean defValue) {
        super(key, defValue);
    }

    /**
     * Only Errors are caught and handed to SimpleTracer; exceptions from the write still reach the
     * caller.
     */
    public void putSafely(Boolean value) {
        try {
            KV.put(key, value);
        } catch (Error e) {
            SimpleTracer.throwOrTrace("KVBool", "", "put failed: " + e.getCause());
        }
    }

    @Override
    protected Boolean getValue() {
        return KV.getBool(key, defValue);
    }

    @Override
    public void put(Boolean value) {
        KV.put(key, value);
    }
}
