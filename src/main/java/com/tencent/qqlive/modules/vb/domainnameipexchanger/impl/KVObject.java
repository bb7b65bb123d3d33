/*
 * Typed key-value entry kept as a JSON string in the shared VBMMKV store. Writes serialise the
 * value with one shared Gson instance, and reads parse the stored string back with the type the
 * subclass supplies. The type is fetched once, in the constructor, so subclasses must be able to
 * return it from getType before their own constructor has run. Read and write failures are logged
 * instead of thrown, and reads fall back to the default value.
 */
package com.tencent.qqlive.modules.vb.domainnameipexchanger.impl;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * @Description: kv对象抽象类, 处理部分业务逻辑
 */
abstract class KVObject<T> {
    private static final String TAG = "VBIPExchanger_KV";
    protected String mKey;
    protected T mDefValue;
    private static Gson sGson = new Gson();

    /**
     * 要保存的数据类型
     */
    private Type mType;


    public KVObject(String key, T defValue) {
        mKey = key;
        mDefValue = defValue;
        // The type is captured once here, and getValue always parses with it.
        mType = getType();
    }

    private T getValue() {
        // A missing key gives a null string, and Gson returns null for null input, so get falls
        // back to the default.
        return fromJson(VBMMKVImpl.getVBMMKV().getString(mKey, null), mType);
    }

    private void put(T value) {
        put(value, false);
    }

    private String toJson(Object src) {
        return sGson.toJson(src);
    }

    /**
     * 清空所有数据，谨慎使用
     */
    public void clear() {
        // Clears the whole store, not just this key, so every other entry in the store is lost as
        // well.
        VBMMKVImpl.getVBMMKV().clear();
    }


    public <T> T fromJson(String json, Type typeOfT) {
        T result = null;
        try {
            result = sGson.fromJson(json, typeOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 获取值，读取失败或为空时返回默认值
     */
    public T get() {
        T value = null;
        try {
            value = getValue();
        } catch (Exception e) {
            VBExchangerLog.e(TAG, "kv get value fail:", e);
        }
        if (value == null) {
            return mDefValue;
        }

        return value;
    }

    /**
     * @return 当前KV的Key
     */
    public String getKey() {
        return mKey;
    }

    /**
     * 安全的存储一个值，失败时只记录日志
     */
    public void putSafety(T value) {
        try {
            put(value);
        } catch (Throwable throwable) {
            VBExchangerLog.e(TAG, "putSafety fail:", throwable);
        }
    }

    /**
     * 安全的存储一个值，可指定是否跨进程，失败时只记录日志
     */
    public void putSafetyCrossProcess(T value, boolean crossProcess) {
        try {
            put(value, crossProcess);
        } catch (Throwable throwable) {
            VBExchangerLog.e(TAG, "putSafety fail:", throwable);
        }
    }


    /**
     * 子类实现type
     */
    protected abstract Type getType();

    private void put(T value, boolean isCrossProcess) {

        String oldValueStr = toJson(value);
        VBMMKVImpl.getVBMMKV().put(mKey, oldValueStr, isCrossProcess);
    }
}
