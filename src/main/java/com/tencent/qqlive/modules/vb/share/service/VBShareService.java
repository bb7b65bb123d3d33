/*
 * Exposes the share features through IVBShareService by passing each call unchanged to the shared
 * VBShareManager singleton, so this class keeps no state of its own.
 */
package com.tencent.qqlive.modules.vb.share.service;

import android.app.Activity;
import android.content.Intent;

import com.tencent.qqlive.modules.vb.share.export.IVBShareListener;
import com.tencent.qqlive.modules.vb.share.export.VBShareContent;
import com.tencent.qqlive.modules.vb.share.export.VBShareType;
import com.tencent.qqlive.modules.vb.share.impl.VBShareManager;

/**
 *  包内可见
 */
class VBShareService implements IVBShareService {
    /**
     * Support depends entirely on what VBShareManager reports for this share type.
     */
    @Override
    public boolean isSupportShareType(VBShareType shareType) {
        return VBShareManager.getInstance().isSupportShareType(shareType);
    }

    @Override
    public void shareWithType(VBShareType shareType, VBShareContent content, IVBShareListener listener, Activity activity) {
        VBShareManager.getInstance().shareWithType(shareType, content, listener, activity);
    }

    /**
     * The intent received by the WeChat entry activity is passed on together with that activity,
     * so the manager can finish handling the callback.
     */
    @Override
    public void handleWeChatIntent(Activity wechatEntryActivity, Intent intent) {
        VBShareManager.getInstance().handleWeChatIntent(wechatEntryActivity, intent);
    }
}
