/*
 * Reports the steps of one login attempt, linked by its sessionId and login type. These are start,
 * a QR code issued with its expiry, the QR code scanned, success with the account, failure with a
 * code, message and extra Bundle, and cancel.
 */
package com.tencent.qqlive.modules.vb.loginservice;

import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * 一次登录请求的过程回调
 */
public interface IVBLoginEventListener {
    void onLoginStart(long sessionId, int loginType);

    void onGetQRCode(long sessionId, int loginType, Bitmap qrCode, long expires);

    void onQRCodeScanned(long sessionId, int loginType);

    void onLoginSuccess(long sessionId, int loginType, IVBLoginBaseAccountInfo userAccount);

    void onLoginFailure(long sessionId, int loginType, int errCode, String errMsg, Bundle extraData);

    void onLoginCancel(long sessionId, int loginType);
}
