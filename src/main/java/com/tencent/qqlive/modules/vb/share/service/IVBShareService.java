/*
 * Entry point for sharing: checks whether a channel is supported, shares content to it with a
 * listener for the result, and takes the Intent that WeChat delivers back to an entry activity.
 */
package com.tencent.qqlive.modules.vb.share.service;

import android.app.Activity;
import android.content.Intent;

import com.tencent.qqlive.modules.vb.share.export.IVBShareListener;
import com.tencent.qqlive.modules.vb.share.export.VBShareContent;
import com.tencent.qqlive.modules.vb.share.export.VBShareType;

/**
 * 分享服务
 */
public interface IVBShareService {
    boolean isSupportShareType(VBShareType shareType);

    void shareWithType(VBShareType shareType, VBShareContent content, IVBShareListener listener, Activity activity);

    void handleWeChatIntent(Activity wechatEntryActivity, Intent intent);
}
