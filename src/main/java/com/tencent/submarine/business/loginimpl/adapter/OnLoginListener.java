/*
 * Receives the steps of one QR-code login from LoginAdapter's event adapter: start, code with its
 * validity, scan, then success, failure or cancel.
 */
package com.tencent.submarine.business.loginimpl.adapter;

import android.graphics.Bitmap;

import com.tencent.submarine.business.loginimpl.adapter.userinfo.UserAccount;

/**
 * Steps of a QR-code login.
 */
public interface OnLoginListener {
    void onStart();

    void onCancel();

    void onCodeScanned();

    void onFail(int errCode, String errMsg);

    void onSuc(int errCode, UserAccount userAccount);

    void onGetCode(Bitmap bitmap, long timeOut);
}
