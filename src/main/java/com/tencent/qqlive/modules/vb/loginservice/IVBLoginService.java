/*
 * Starts login, refresh and logout for a given login type, each with its own listener, and returns
 * a session id that the listener's callbacks carry, or -1 when the request was not started.
 */
package com.tencent.qqlive.modules.vb.loginservice;

import android.app.Activity;
import android.content.Intent;

/**
 * 原子登录服务：按登录类型（QQ、微信）登录、刷新、登出；返回会话 id，-1 表示未发起
 */
public interface IVBLoginService {
    long login(int loginType, int priority, boolean needCache, IVBLoginEventListener listener);

    long refresh(int loginType, int priority, IVBRefreshEventListener listener);

    long logout(int loginType, IVBLogoutEventListener listener);

    IVBLoginBaseAccountInfo getLoginAccountInfo(int loginType);

    void handleWXIntent(Activity activity, Intent intent);

    /**
     * Account listeners registered here are kept apart from the per-request listeners passed to
     * login, refresh and logout.
     */
    void registerListener(IVBLoginAccountListener listener);

    void unregisterListener(IVBLoginAccountListener listener);
}
