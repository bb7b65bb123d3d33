package com.tencent.submarine.business.loginimpl.ui;

import android.graphics.Bitmap;

/**
 * The screen that shows a login QR code: TabletLoginController reports the code, its expiry, a
 * failure and the finished login through it.
 */
public interface IScanCodeView {
    void onBitmapUpdate(Bitmap bitmap);

    void onFail(int ret, String errorMsg);

    void onQrCodeOverdue();

    void onSuccess();
}
