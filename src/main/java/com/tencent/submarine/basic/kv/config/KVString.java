/*
 * Exposes one KV key as a String, reading through KV.getString with the default also handed to KV
 * and writing through KV.put.
 */
package com.tencent.submarine.basic.kv.config;

import com.tencent.submarine.basic.kv.KV;

/**
 * 基于KV存储的字符串值封装类
 *
 * <p>
 * KVString提供了对字符串的存储和读取封装，基于KV提供的接口进行实现。
 */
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
