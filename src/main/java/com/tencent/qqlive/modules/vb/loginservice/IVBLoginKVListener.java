/*
 * Told whether a stored value's update succeeded, and given the old value when it did.
 */
package com.tencent.qqlive.modules.vb.loginservice;

/**
 * 登录存储的值写入结果
 */
public interface IVBLoginKVListener {
    void onValueUpdateSuccess(String key, Object oldValue);

    void onValueUpdateFailure(String key);
}
