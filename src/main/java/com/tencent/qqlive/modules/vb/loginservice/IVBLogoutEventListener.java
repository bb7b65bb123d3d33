/*
 * Callbacks of one logout request, matched to it by the session id that logout returned.
 */
package com.tencent.qqlive.modules.vb.loginservice;

/**
 * 一次登出请求的过程回调
 */
public interface IVBLogoutEventListener {
    void onLogoutStart(long sessionId, int loginType);

    void onLogoutSuccess(long sessionId, int loginType);

    void onLogoutFailure(long sessionId, int loginType, int errCode, String errMsg);
}
