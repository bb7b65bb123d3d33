package com.tencent.qqmini.sdk.launcher.core.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.qqmini.sdk.launcher.core.IMiniAppContext;
import com.tencent.qqmini.sdk.launcher.model.ShareData;

/**
 * Stand-in for the mini-game SDK's (not served) share host API: the host shows its share panel and shares
 * what a game hands over (targets: 0 QQ, 1 QZone, 3 WeChat friend, 4 WeChat moments).
 */
public interface ShareProxy {
    void showSharePanel(IMiniAppContext miniAppContext);

    boolean isShareTargetAvailable(Context context, int shareTarget);

    int getDefaultShareTarget();

    void share(Activity activity, ShareData shareData);

    void sharePic(Activity activity, ShareData shareData);

    void onShareActivityResult(int requestCode, int resultCode, Intent data);

    void onJsShareAppMessage(Object data);

    void onJsShareAppPictureMessage(Object data);
}
