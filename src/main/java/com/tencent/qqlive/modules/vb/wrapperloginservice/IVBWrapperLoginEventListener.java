/*
 * Follows one login request. Every callback names the request by a long id and the login type, so
 * one listener can serve several requests.
 */
package com.tencent.qqlive.modules.vb.wrapperloginservice;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.qqlive.modules.vb.loginservice.IVBLoginBaseAccountInfo;

/**
 * 多进程登录：一次登录请求的过程回调
 */
public interface IVBWrapperLoginEventListener {
    void onLoginStart(long id, int type);

    void onGetQRCode(long id, int type, Bitmap bitmap, long validity);

    void onQRCodeScanned(long id, int type);

    void onLoginSuccess(long id, int type, boolean mainAccount, IVBLoginBaseAccountInfo account);

    void onLoginFailure(long id, int type, int errCode, String errStr, Bundle exData);

    void onLoginCancel(long id, int type);
}
