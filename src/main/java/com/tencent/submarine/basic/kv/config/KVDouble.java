/*
 * Exposes one KV key as a Double, reading through KV.getDouble with the default also handed to KV
 * and writing through KV.put.
 */
package com.tencent.submarine.basic.kv.config;

import com.tencent.submarine.basic.kv.KV;

/**
 * 基于KV存储的双精度浮点数值封装类
 *
 * <p>
 * KVDouble提供了对双精度浮点数的存储和读取封装，基于KV提供的接口进行实现。
 */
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
