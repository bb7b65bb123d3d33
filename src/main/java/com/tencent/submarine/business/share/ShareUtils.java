package com.tencent.submarine.business.share;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.share.export.IVBShareListener;
import com.tencent.qqlive.modules.vb.share.export.VBShareContent;
import com.tencent.qqlive.modules.vb.share.export.VBShareType;
import com.tencent.qqlive.modules.vb.share.export.VBShareWebData;
import com.tencent.qqlive.modules.vb.share.service.VBShareServiceFactory;
import com.tencent.submarine.basic.lifecycle.LifeCycleModule;

/**
 * Shares through the share service: a web page to a WeChat friend from the top activity.
 */
public final class ShareUtils {
    private ShareUtils() {
    }

    public static void shareWebToWeChatFriend(String imageUrl, String title, String subTitle, String targetUrl,
            @NonNull IVBShareListener listener) {
        Activity activity = LifeCycleModule.getTopStackActivity();
        if (activity == null) {
            return;
        }
        VBShareWebData data = new VBShareWebData();
        data.mTitle = title;
        data.mSubTitle = subTitle;
        data.mImageUrl = imageUrl;
        data.mTargetUrl = targetUrl;
        VBShareServiceFactory.create().shareWithType(VBShareType.WeChatFriend, VBShareContent.webData(data),
                listener, activity);
    }
}
