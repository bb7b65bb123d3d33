package com.tencent.qqlive.toast;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.qqlive.utils.UtilsConfig;

/**
 * Short toasts of the ad SDK, shown on the main thread; an empty text shows nothing.
 */
public class ToastUtil {

    public static void showToastShort(final String text) {
        if (TextUtils.isEmpty(text) || UtilsConfig.getAppContext() == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(
                () -> Toast.makeText(UtilsConfig.getAppContext(), text, Toast.LENGTH_SHORT).show());
    }
}
