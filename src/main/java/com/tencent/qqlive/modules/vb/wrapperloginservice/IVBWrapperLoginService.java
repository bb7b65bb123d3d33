/*
 * login, addLogin, refresh and logout each return a long and report their progress to the listener
 * passed with them. Account changes go to listeners added with registerListener. refresh, logout,
 * isLogin and getLoginAccountInfo each exist with and without a loginType argument.
 */
package com.tencent.qqlive.modules.vb.wrapperloginservice;

import android.app.Activity;
import android.content.Intent;

import com.tencent.qqlive.modules.vb.loginservice.IVBLoginBaseAccountInfo;

import java.util.List;

/**
 * 多进程登录服务：各进程经守护进程共享登录态
 */
public interface IVBWrapperLoginService {
    void registerListener(IVBWrapperLoginAccountListener listener);

    void unregisterListener(IVBWrapperLoginAccountListener listener);

    long login(int loginType, int loginMode, boolean manual, IVBWrapperLoginEventListener eventListener);

    long addLogin(int loginType, int loginMode, boolean manual, IVBWrapperLoginEventListener eventListener);

    long refresh(int refreshPriority, IVBWrapperRefreshEventListener eventListener);

    long refresh(int loginType, int refreshPriority, IVBWrapperRefreshEventListener eventListener);

    long logout(IVBWrapperLogoutEventListener eventListener);

    long logout(int loginType, IVBWrapperLogoutEventListener eventListener);

    boolean isLogin();

    boolean isLogin(int loginType);

    IVBLoginBaseAccountInfo getLoginAccountInfo(int loginType);

    IVBLoginBaseAccountInfo getLoginAccountInfo();

    int getLoginType();

    List<IVBLoginBaseAccountInfo> getAllLoginAccountInfos();

    void handleWXIntent(Activity activity, Intent intent);
}
