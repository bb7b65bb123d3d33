/*
 * Fills a web or image data object and passes it, with a share type, the caller's listener and an
 * activity, to a share service created fresh for each call. Web shares go to a WeChat friend or to
 * moments; the image share takes its type from the caller.
 */
package com.tencent.submarine.business.share;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.share.export.IVBShareListener;
import com.tencent.qqlive.modules.vb.share.export.VBShareContent;
import com.tencent.qqlive.modules.vb.share.export.VBShareImageData;
import com.tencent.qqlive.modules.vb.share.export.VBShareType;
import com.tencent.qqlive.modules.vb.share.export.VBShareWebData;
import com.tencent.qqlive.modules.vb.share.service.VBShareServiceFactory;
import com.tencent.submarine.basic.lifecycle.LifeCycleModule;

/**
 * Shares through the share service: a web page to a WeChat friend or moments, a local image to WeChat, from the
 * given activity or the top one.
 */
public final class ShareUtils {
    private ShareUtils() {
    }

    public static void shareWebToWeChatFriend(String imageUrl, String title, String subTitle, String targetUrl,
            @NonNull IVBShareListener listener) {
        // This overload finds its own activity: with no activity on top of the stack it returns
        // without sharing, and the listener is never called.
        Activity activity = LifeCycleModule.getTopStackActivity();
        if (activity == null) {
            return;
        }
        VBShareWebData data = new VBShareWebData();
        data.mTitle = title;
        data.mSubTitle = subTitle;
        data.mImageUrl = imageUrl;
        data.mTargetUrl = targetUrl;
        // Builds the same web data as shareWeb but does the share inline, always as a friend
        // share.
        VBShareServiceFactory.create().shareWithType(VBShareType.WeChatFriend, VBShareContent.webData(data),
                listener, activity);
    }

    public static void shareWebToWeChatFriend(Activity activity, String imageUrl, String title, String subTitle,
            String targetUrl, @NonNull IVBShareListener listener) {
        shareWeb(activity, VBShareType.WeChatFriend, imageUrl, title, subTitle, targetUrl, listener);
    }

    public static void shareToWeChatMoments(Activity activity, String imageUrl, String title, String subTitle,
            String targetUrl, @NonNull IVBShareListener listener) {
        shareWeb(activity, VBShareType.WeChatMoments, imageUrl, title, subTitle, targetUrl, listener);
    }

    /**
     * Only the local image path is set; the share type comes from the caller, so the caller
     * chooses friend or moments.
     */
    public static void shareImageToWeChat(Activity activity, String localImage, VBShareType type,
            @NonNull IVBShareListener listener) {
        VBShareImageData data = new VBShareImageData();
        data.mLocalImage = localImage;
        VBShareServiceFactory.create().shareWithType(type, VBShareContent.imageData(data), listener, activity);
    }

    /**
     * Shared by the friend and moments overloads, which differ only in the share type they pass.
     */
    private static void shareWeb(Activity activity, VBShareType type, String imageUrl, String title, String subTitle,
            String targetUrl, IVBShareListener listener) {
        VBShareWebData data = new VBShareWebData();
        data.mTitle = title;
        data.mSubTitle = subTitle;
        data.mImageUrl = imageUrl;
        data.mTargetUrl = targetUrl;
        VBShareServiceFactory.create().shareWithType(type, VBShareContent.webData(data), listener, activity);
    }
}
