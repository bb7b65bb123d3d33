package com.tencent.qqlive.modules.vb.jce.impl;

/**
 * JCE 模块的 KV 存储
 */
public interface IVBJCEKV {
    <T> T getObjSync(String key, Class<T> classOfT);
}
