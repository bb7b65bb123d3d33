/*
 * Float wrapper on BaseKVData that reads and writes through KV, with extra methods that absorb
 * Errors.
 */
package com.tencent.submarine.basic.kvimpl.config;

import com.tencent.submarine.basic.injector.tracer.SimpleTracer;
import com.tencent.submarine.basic.kv.KV;

public class KVFloat extends BaseKVData<Float> {
    public KVFloat(String key, Float defValue) {
        super(key, defValue);
    }

    /**
     * 读取出现 Error 时, 此方法返回默认值
     */
    public Float getSafely() {
        // get() only catches Exceptions, so this variant covers Errors raised by the read and
        // returns the default for them.
        try {
            return KV.getFloat(key, defValue);
        } catch (Error error) {
            return getDefaultValue();
        }
    }

    /**
     * 写入出现 Error 时, 交由 SimpleTracer 处理
     */
    public void putSafely(Float value) {
        // An Exception from the write is not caught here and still propagates to the caller.
        try {
            KV.put(key, value);
        } catch (Error error) {
            SimpleTracer.throwOrTrace("KVFloat", "", "put failed: " + error.getCause());
        }
    }

    @Override
    protected Float getValue() {
        return KV.getFloat(key, defValue);
    }

    @Override
    public void put(Float value) {
        KV.put(key, value);
    }
}
