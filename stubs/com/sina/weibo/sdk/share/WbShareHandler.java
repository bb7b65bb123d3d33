// Stand-in for the Weibo SDK 4.x share API (the served Weibo SDK has another API).
// The Weibo "app" here: a message with text, an image or a web page with a link is shared, anything else fails;
// the result comes back through doResultIntent with the intent Weibo would return (extra "_weibo_resp_errcode":
// 0 success, 1 cancel, 2 fail; without it, the last share's own result).
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    public static final int RESULT_OK = 0;
    public static final int RESULT_CANCEL = 1;
    public static final int RESULT_FAIL = 2;

    private final Activity mActivity;
    private boolean mRegistered;
    private int mLastResult = RESULT_FAIL;

    public WbShareHandler(Activity activity) {
        mActivity = activity;
    }

    public boolean registerApp() {
        mRegistered = WbSdk.getAuthInfo() != null && WbSdk.getAuthInfo().getAppKey() != null
                && !WbSdk.getAuthInfo().getAppKey().isEmpty();
        return mRegistered;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        boolean hasContent = message != null && ((message.textObject != null && message.textObject.text != null
                && !message.textObject.text.isEmpty()) || message.imageObject != null
                || (message.mediaObject != null && message.mediaObject.actionUrl != null));
        mLastResult = mRegistered && hasContent ? RESULT_OK : RESULT_FAIL;
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (callback == null) {
            return;
        }
        int result = intent == null ? mLastResult : intent.getIntExtra("_weibo_resp_errcode", mLastResult);
        if (result == RESULT_OK) {
            callback.onWbShareSuccess();
        } else if (result == RESULT_CANCEL) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
    }
}
