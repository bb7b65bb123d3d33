/*
 * Receives account-state changes. Each callback names the account type and whether it is the main
 * account, and all but logout pass the account info. onDaemonReady has an empty default, so
 * implementers may leave it out.
 */
package com.tencent.qqlive.modules.vb.wrapperloginservice;

import com.tencent.qqlive.modules.vb.loginservice.IVBLoginBaseAccountInfo;

/**
 * 多进程登录：账号状态变化
 */
public interface IVBWrapperLoginAccountListener {
    void onAccountLogin(int type, boolean mainAccount, IVBLoginBaseAccountInfo account);

    void onAccountLogout(int type, boolean mainAccount);

    void onAccountOverdue(int type, boolean mainAccount, IVBLoginBaseAccountInfo account);

    void onAccountRefresh(int type, boolean mainAccount, IVBLoginBaseAccountInfo account);

    void onAccountFreeze(int type, boolean mainAccount, IVBLoginBaseAccountInfo account);

    /** The login daemon is bound and serving; nothing to do by default. */
    default void onDaemonReady() {
    }
}
