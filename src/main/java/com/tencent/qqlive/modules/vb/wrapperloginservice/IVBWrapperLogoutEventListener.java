/*
 * Follows one logout request by its long id, type and main-account flag. Failure adds an error
 * code and text.
 */
package com.tencent.qqlive.modules.vb.wrapperloginservice;

/**
 * 多进程登录：一次登出请求的过程回调
 */
public interface IVBWrapperLogoutEventListener {
    void onLogoutStart(long id, int type, boolean mainAccount);

    void onLogoutSuccess(long id, int type, boolean mainAccount);

    void onLogoutFailure(long id, int type, boolean mainAccount, int errCode, String errStr);
}
