// Stand-in for the QQ open SDK (share and sign-in; not served, the maker's SDK).
// The QQ "app" here: a share with the fields QQ needs ("targetUrl" or "imageLocalUrl" for QQ, "targetUrl" or
// "imageUrl" for QZone) completes at once with {"ret":0}; one without them fails with code -6 and says which field
// is missing; an instance without an app id cannot share (code -1). Results come on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final int ERROR_NO_APP_ID = -1;
    public static final int ERROR_PARAM = -6;

    private final String mAppId;
    private final Handler mMain = new Handler(Looper.getMainLooper());

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context, String fileProviderAuthority) {
        return new Tencent(appId);
    }

    public boolean isQQInstalled(Context context) {
        return true;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener, "targetUrl", "imageLocalUrl");
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener, "targetUrl", "imageUrl");
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener, "summary", "imageUrl");
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private void share(Bundle params, IUiListener listener, String key, String otherKey) {
        if (listener == null) {
            return;
        }
        mMain.post(() -> {
            if (mAppId == null || mAppId.isEmpty()) {
                listener.onError(new UiError(ERROR_NO_APP_ID, "no app id", ""));
            } else if (params == null || (!has(params, key) && !has(params, otherKey))) {
                listener.onError(new UiError(ERROR_PARAM, "missing " + key + " or " + otherKey, ""));
            } else {
                try {
                    listener.onComplete(new JSONObject().put("ret", 0));
                } catch (JSONException e) {
                    listener.onError(new UiError(ERROR_PARAM, e.getMessage(), ""));
                }
            }
        });
    }

    private static boolean has(Bundle params, String key) {
        Object value = params.get(key);
        if (value instanceof String) {
            return !((String) value).isEmpty();
        }
        return value instanceof ArrayList && !((ArrayList<?>) value).isEmpty();
    }
}
