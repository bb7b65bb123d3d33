/*
 * Exposes one KV key as a Float through KV.getFloat and KV.put, with getSafely and putSafely
 * variants that catch an Error from the store instead of letting it escape.
 */
package com.tencent.submarine.basic.kv.config;

import com.tencent.submarine.basic.injector.tracer.SimpleTracer;
import com.tencent.submarine.basic.kv.KV;

/**
 * 基于KV存储的浮点数值封装类
 *
 * <p>
 * KVFloat提供了对浮点数的存储和读取封装，基于KV提供的接口进行实现。
 */
public class KVFloat extends BaseKVData<Float> {

    public KVFloat(String key, Float defValue) {
        super(key, defValue);
    }

    @Override
    protected Float getValue() {
        return KV.getFloat(key, defValue);
    }

    /**
     * 以安全的方式从KV获取浮点值，捕获读取时抛出的Error。
     *
     * @return KV中存储的值。获取失败时，返回默认值。
     */
    public Float getSafely() {
        // Bypasses BaseKVData.get, so exceptions are not caught or rethrown in debug here; only an
        // Error falls back to the default value.
        try {
            return KV.getFloat(key, defValue);
        } catch (Error e) {
            return getDefaultValue();
        }
    }

    @Override
    public void put(Float value) {
        KV.put(key, value);
    }

    /**
     * 以安全的方式存储浮点值到KV中，捕获存储时抛出的Error。
     *
     * @param value 存储的浮点值，要求不能为null。
     */
    public void putSafely(Float value) {
        try {
            KV.put(key, value);
        } catch (Error e) {
            SimpleTracer.throwOrTrace("KVFloat", "", "put failed: " + e.getCause());
        }
    }
}
