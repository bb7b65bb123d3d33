/*
 * Exposes one KV key as a Boolean: reads call KV.getBool with the default, plain writes call
 * KV.put, and putSafely guards the write.
 */
package com.tencent.submarine.basic.kv.config;

import com.tencent.submarine.basic.injector.tracer.SimpleTracer;
import com.tencent.submarine.basic.kv.KV;

/**
 * 基于KV存储的布尔值封装类
 *
 * <p>
 * KVBool提供了对布尔类型数据的存储和读取封装，基于KV提供的接口进行实现。
 */
public class KVBool extends BaseKVData<Boolean> {
    public KVBool(String key, Boolean defValue) {
        super(key, defValue);
    }

    @Override
    protected Boolean getValue() {
        return KV.getBool(key, defValue);
    }

    @Override
    public void put(Boolean value) {
        KV.put(key, value);
    }

    /**
     * 安全的方式存储布尔值到KV中，捕获存储时抛出的Error。
     *
     * @param value 存储的布尔值，要求不能为null。
     */
    public void putSafely(Boolean value) {
        try {
            KV.put(key, value);
        } catch (Error e) {
            // Only Error is caught here, so exceptions still propagate; a null cause makes the
            // message read "put failed: null".
            SimpleTracer.throwOrTrace("KVBool", "", "put failed: " + e.getCause());
        }
    }
}
