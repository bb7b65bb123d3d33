/*
 * Exposes one KV key as an Integer, reading through KV.getInteger with the default handed to KV as
 * well and writing through KV.put.
 */
package com.tencent.submarine.basic.kv.config;

import com.tencent.submarine.basic.kv.KV;

/**
 * 基于KV存储的Integer类型值封装类
 *
 * <p>
 * KVInteger提供了对整数值的存储和读取封装，基于KV提供的接口进行实现。
 */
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
