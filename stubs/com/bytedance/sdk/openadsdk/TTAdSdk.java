// Stand-in for the Pangle ad SDK (not served; ad services get plain stand-ins): start-up and the ad manager.
// init succeeds for a config with an app id and a context, and fails otherwise; nothing leaves the device.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

public final class TTAdSdk {
    private static volatile boolean sInitSuccess;
    private static final TTAdManager MANAGER = new TTAdManager();

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        if (context == null || config == null || TextUtils.isEmpty(config.getAppId())) {
            sInitSuccess = false;
            if (callback != null) {
                callback.fail(4000, "app id or context missing");
            }
            return;
        }
        sInitSuccess = true;
        if (callback != null) {
            callback.success();
        }
    }

    public static boolean isInitSuccess() {
        return sInitSuccess;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
