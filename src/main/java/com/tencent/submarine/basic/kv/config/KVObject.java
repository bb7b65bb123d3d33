package com.tencent.submarine.basic.kv.config;

import com.tencent.submarine.basic.injector.tracer.SimpleTracer;
import com.tencent.submarine.basic.kv.KV;

/**
 * 基于KV存储的对象封装类
 *
 * <p>
 * KVObject提供了对对象的存储和读取封装，基于KV提供的接口进行实现。
 *
 * <p>
 * 封装了 KV 存储中的对象操作，包括同步和异步的存取操作。允许将对象（泛型 T）
 * 作为键值对的值进行存储。
 * </p>
 *
 * @param <T> 存储对象的类型
 */
public class KVObject<T> extends BaseKVData<T> {

    private Class<T> clz;

    /**
     * 构造方法：初始化键名和默认值
     *
     * @param key       键名，用于唯一标识存储的对象
     * @param defValue  默认值，不能为null，其类型用于读取时的反序列化
     */
    public KVObject(String key, T defValue) {
        super(key, defValue);
        // The runtime class of defValue fixes the type for every read, so a null defValue throws
        // NullPointerException here. A subclass instance makes reads ask for that exact class
        // rather than T.
        clz = (Class<T>) defValue.getClass();
    }

    /**
     * 获取键值对中的对象（同步）
     *
     * @return 存储的对象
     */
    @Override
    protected T getValue() {
        // No default is passed to KV; a null result is replaced by defValue in BaseKVData.get().
        return KV.getObjSync(key, clz);
    }

    /**
     * 存储对象到键值对中（同步）
     *
     * @param value 要存储的对象
     */
    @Override
    public void put(T value) {
        KV.putObjSync(key, value);
    }

    /**
     * 存储对象到键值对中（同步安全）
     *
     * <p>
     * 存储过程中若发生错误，会捕获后交由 SimpleTracer 抛出或记录。
     * </p>
     *
     * @param value 要存储的对象
     */
    public void putSafely(T value) {
        try {
            KV.putObjSync(key, value);
        } catch (Throwable e) {
            SimpleTracer.throwOrTrace("KVObject", "", "putObjSync failed: " + e.getCause());
        }
    }

    /**
     * 异步获取对象
     *
     * <p>
     * 异步地从 KV 中获取存储的对象，并通过回调接口返回结果。
     * </p>
     *
     * @param listener 回调接口，用于处理获取到的对象
     */
    public void getValueAsync(KV.OnGetValueListener<T> listener) {
        // This uses the same clz as the synchronous read. The listener gets KV's result directly,
        // without the defValue fallback of get().
        KV.getObjAsync(key, clz, listener);
    }

    /**
     * 异步存储对象
     *
     * @param data 要存储的对象
     */
    public void putValueAsync(T data) {
        KV.putObjAsync(key, data);
    }

}
