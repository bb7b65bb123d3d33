/*
 * Adds a QQ login's credentials and their expiry time to the base account info.
 */
package com.tencent.qqlive.modules.vb.loginservice;

/**
 * QQ 登录账号信息
 */
public interface IVBLoginQQAccountInfo extends IVBLoginBaseAccountInfo {
    String getQQAuthCode();

    String getQQAccessToken();

    String getQQOpenId();

    long getQQExpireTime();
}
