/*
 * Handles mini-game share requests for the SDK and routes every share to WeChat through
 * ShareUtils. isShareTargetAvailable and getDefaultShareTarget advertise only the WeChat friend
 * (3) and Moments (4) targets. share and sharePic both pass into doShareData, whose flag picks
 * image or web-page sharing. The share panel is handed to MorePanel, while JS share callbacks and
 * activity results are ignored.
 */
package com.tencent.submarine.business.minigame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.share.export.VBShareType;
import com.tencent.qqmini.sdk.annotation.ProxyService;
import com.tencent.qqmini.sdk.launcher.core.IMiniAppContext;
import com.tencent.qqmini.sdk.launcher.core.proxy.ShareProxy;
import com.tencent.qqmini.sdk.launcher.model.ShareData;
import com.tencent.qqmini.sdk.ui.MorePanel;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.share.ShareUtils;
import com.tencent.submarine.business.share.wechat.WXShareListener;

@ProxyService(proxy = ShareProxy.class)
public class MiniGameShareProxy implements ShareProxy {

    private static final String TAG = "MiniGameShareProxy";

    @Override
    public void showSharePanel(IMiniAppContext miniAppContext) {
        MorePanel.show(miniAppContext);
    }

    @Override
    public boolean isShareTargetAvailable(Context context, int shareTarget) {
        // Only targets 3 and 4 report as available; 0, 1 and any unknown value return false, with
        // the names shown only in the log text.
        switch (shareTarget) {
            case 0:
                QQLiveLog.i(TAG, "isShareTargetAvailable QQ");
                return false;
            case 1:
                QQLiveLog.i(TAG, "isShareTargetAvailable QZONE");
                return false;
            case 4:
                QQLiveLog.i(TAG, "isShareTargetAvailable WECHAT_MOMENTS");
                return true;
            case 3:
                QQLiveLog.i(TAG, "isShareTargetAvailable WECHAT_FRIEND");
                return true;
            default:
                QQLiveLog.i(TAG, "isShareTargetAvailable default");
                return false;
        }
    }

    @Override
    public int getDefaultShareTarget() {
        // 3: 微信好友
        return 3;
    }

    @Override
    public void share(Activity activity, ShareData shareData) {
        QQLiveLog.i(TAG, "share");
        // A null activity or null data drops the request without logging a reason.
        if (activity == null || shareData == null) {
            return;
        }
        doShareData(activity, shareData, false);
    }

    @Override
    public void sharePic(Activity activity, ShareData shareData) {
        QQLiveLog.i(TAG, "sharePic");
        if (activity == null || shareData == null) {
            return;
        }
        doShareData(activity, shareData, true);
    }

    @Override
    public void onShareActivityResult(int requestCode, int resultCode, Intent intent) {

    }

    @Override
    public void onJsShareAppMessage(Object data) {

    }

    @Override
    public void onJsShareAppPictureMessage(Object data) {

    }

    private void doShareData(@NonNull Activity activity, @NonNull ShareData shareData, boolean sharePic) {
        // Null fields become "", so ShareUtils receives no null strings.
        String title = shareData.title == null ? "" : shareData.title;
        String summary = shareData.summary == null ? "" : shareData.summary;
        String targetUrl = shareData.targetUrl == null ? "" : shareData.targetUrl;
        String sharePicPath = shareData.sharePicPath == null ? "" : shareData.sharePicPath;
        // The target is used as given; targets that isShareTargetAvailable rejects still reach the
        // branches below.
        int shareTarget = shareData.shareTarget;
        QQLiveLog.i(TAG, "shareTarget is " + shareTarget + " , and title is " + title + " , and sharePic is" + sharePic);
        if (sharePic) {
            // Picture shares send only sharePicPath, and title, summary and url are ignored.
            // Target 3 goes to a friend, and any other value, such as 0 or 4, goes to Moments.
            ShareUtils.shareImageToWeChat(
                    activity,
                    sharePicPath,
                    shareTarget == 3 ? VBShareType.WeChatFriend : VBShareType.WeChatMoments,
                    new WXShareListener());
            return;
        }

        // 3: 微信好友，其余分享到朋友圈
        if (shareTarget == 3) {
            // Web shares pass sharePicPath together with title, summary and url; the same rule
            // applies, with 3 going to a friend and every other target to Moments.
            ShareUtils.shareWebToWeChatFriend(activity,
                    sharePicPath,
                    title,
                    summary,
                    targetUrl,
                    new WXShareListener());
        } else {
            ShareUtils.shareToWeChatMoments(activity,
                    sharePicPath,
                    title,
                    summary,
                    targetUrl,
                    new WXShareListener());
        }
    }
}
