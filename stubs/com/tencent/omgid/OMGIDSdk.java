/*
 * Stand-in for the device-id (OMG id) SDK, not served. The real SDK asks its server for an id
 * for the app and device; here the id is computed on the device from the app id, the guid and
 * the mid (the same inputs give the same id). A missing app id or guid is a parameter error,
 * reported to OMGIDConfig's error callback and answered with a non-zero code.
 */
package com.tencent.omgid;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.omgid.exception.IllegalParamException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class OMGIDSdk {
    public static final int ERROR_ILLEGAL_PARAM = 1;
    private static volatile OMGIDSdk sInstance;
    private final String mAppId;
    private final String mMid;
    private final String mGuid;

    public interface OmgIdCallback {
        void onDispatchCallback(int errorCode, String omgId, String omgBusinessId);
    }

    private OMGIDSdk(String appId, String mid, String guid) {
        mAppId = appId;
        mMid = mid;
        mGuid = guid;
    }

    public static synchronized OMGIDSdk getInstance(Context context, String appId, String mid, String guid,
            String qq, String wx) {
        sInstance = new OMGIDSdk(appId, mid, guid);
        return sInstance;
    }

    public static OMGIDSdk getInstance() {
        return sInstance;
    }

    public void initOmgId(OmgIdCallback callback) {
        if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mGuid)) {
            OMGIDConfig.OmgErrorCallback errorCallback = OMGIDConfig.sErrorCallback;
            if (errorCallback != null) {
                errorCallback.onError(new IllegalParamException(ERROR_ILLEGAL_PARAM, "appId or guid is empty"));
            }
            callback.onDispatchCallback(ERROR_ILLEGAL_PARAM, "", "");
            return;
        }
        String omgId = digest(mAppId + "|" + mGuid + "|" + mMid);
        callback.onDispatchCallback(0, omgId, digest(mAppId + "|" + omgId).substring(0, 16));
    }

    private static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                builder.append(String.format("%02x", hash[i]));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
