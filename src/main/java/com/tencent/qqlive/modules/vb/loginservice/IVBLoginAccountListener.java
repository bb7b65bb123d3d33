/*
 * Receives account login, logout, overdue and refresh events, each with its login type. Every
 * event except logout also carries the account info.
 */
package com.tencent.qqlive.modules.vb.loginservice;

/**
 * 账号状态变化
 */
public interface IVBLoginAccountListener {
    void onAccountLogin(int loginType, IVBLoginBaseAccountInfo userAccount);

    void onAccountLogout(int loginType);

    void onAccountOverdue(int loginType, IVBLoginBaseAccountInfo userAccount);

    void onAccountRefresh(int loginType, IVBLoginBaseAccountInfo userAccount);
}
