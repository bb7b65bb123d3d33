package com.tencent.submarine.basic.kv.config;

import com.tencent.submarine.basic.injector.Config;
import com.tencent.submarine.basic.kv.KV;

/**
 * 基础KV数据类
 *
 * <p>
 * 封装key-value存储的通用操作，支持 get/put 和默认值机制。
 * 子类实现具体的类型（如 KVBool, KVInteger 等）。
 *
 * @param <T> 存储的数据类型
 */

public abstract class BaseKVData<T> {
    /**
     * 存储的键
     */
    protected String key;
    /**
     * 默认值，当获取失败时返回
     */
    protected T defValue;

    /**
     * 构造函数
     *
     * @param key 存储键
     * @param defValue 默认值
     */
    public BaseKVData(String key, T defValue) {
        this.key = key;
        this.defValue = defValue;
    }

    /**
     * 获取存储值，若获取失败则返回默认值
     *
     * @return 存储的值或默认值
     */
    public T get() {
        // result starts as null, so both a thrown read and a null read end in the same defValue
        // fallback below.
        T result = null;
        try {
            result = getValue();
        } catch (Exception e) {
            // In debug builds the read failure reaches the caller. Otherwise it is only printed,
            // and the default is returned.
            if(Config.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }

        // A stored null cannot be told apart from a failed read; both return defValue.
        if (result == null) {
            return defValue;
        }
        return result;
    }

    /**
     * 获取存储键
     *
     * @return 键
     */
    public String getKey() {
        return key;
    }

    /**
     * 获取默认值
     *
     * @return 默认值
     */
    public T getDefaultValue() {
        return defValue;
    }

    /**
     * 检查存储中是否存在该键
     *
     * @return 是否存在
     */
    public boolean contains() {
        return KV.containsKey(key);
    }

    /**
     * 存储值到KV
     *
     * @param value 值
     */
    public abstract void put(T value);

    /**
     * 从KV获取值
     *
     * @return 存储值
     */
    protected abstract T getValue();
}
