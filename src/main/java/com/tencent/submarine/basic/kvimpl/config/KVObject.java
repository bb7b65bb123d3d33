/*
 * Object wrapper that parses the stored value back into the default's runtime class, with sync and
 * listener-based async variants delegated to KV.
 */
package com.tencent.submarine.basic.kvimpl.config;

import com.tencent.submarine.basic.injector.tracer.SimpleTracer;
import com.tencent.submarine.basic.kv.KV;

public class KVObject<T> extends BaseKVData<T> {

    private Class<T> clz;

    public KVObject(String key, T defValue) {
        super(key, defValue);
        // defValue must be non-null, and its runtime class becomes the read type, so a subclass
        // default makes reads target that subclass.
        clz = (Class<T>) defValue.getClass();
    }

    @Override
    protected T getValue() {
        return KV.getObjSync(key, clz);
    }

    public void getValueAsync(KV.OnGetValueListener<T> listener) {
        KV.getObjAsync(key, clz, listener);
    }

    @Override
    public void put(T value) {
        KV.putObjSync(key, value);
    }

    public void putSafely(T value) {
        try {
            // Unlike the other putSafely methods, this one catches every Throwable, exceptions
            // included.
            KV.putObjSync(key, value);
        } catch (Throwable error) {
            SimpleTracer.throwOrTrace("KVObject", "", "putObjSync failed: " + error.getCause());
        }
    }

    public void putValueAsync(T value) {
        KV.putObjAsync(key, value);
    }
}
