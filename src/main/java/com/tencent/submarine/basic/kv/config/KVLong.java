/*
 * Exposes one KV key as a Long, reading through KV.getLong with the default also handed to KV and
 * writing through KV.put.
 */
package com.tencent.submarine.basic.kv.config;

import com.tencent.submarine.basic.kv.KV;

/**
 * 基于KV存储的长整数值封装类
 *
 * <p>
 * KVLong提供了对长整数的存储和读取封装，基于KV提供的接口进行实现。
 */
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
