/*
 * Callbacks of one refresh request, matched by the session id that refresh returned; success
 * carries the refreshed account.
 */
package com.tencent.qqlive.modules.vb.loginservice;

/**
 * 一次刷新请求的过程回调
 */
public interface IVBRefreshEventListener {
    void onRefreshStart(long sessionId, int loginType);

    void onRefreshSuccess(long sessionId, int loginType, IVBLoginBaseAccountInfo userAccount);

    void onRefreshFailure(long sessionId, int loginType, int errCode, String errMsg);
}
