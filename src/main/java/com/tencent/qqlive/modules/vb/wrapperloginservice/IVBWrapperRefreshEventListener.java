/*
 * Follows one refresh request by its long id, type and main-account flag. Success hands over
 * account info, and failure an error code and text.
 */
package com.tencent.qqlive.modules.vb.wrapperloginservice;

import com.tencent.qqlive.modules.vb.loginservice.IVBLoginBaseAccountInfo;

/**
 * 多进程登录：一次刷新请求的过程回调
 */
public interface IVBWrapperRefreshEventListener {
    void onRefreshStart(long id, int type, boolean mainAccount);

    void onRefreshSuccess(long id, int type, boolean mainAccount, IVBLoginBaseAccountInfo account);

    void onRefreshFailure(long id, int type, boolean mainAccount, int errCode, String errStr);
}
