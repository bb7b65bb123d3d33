/*
 * Public entry point that routes share requests and support checks to the QQ, WeChat or microblog
 * manager by share type. Any type not routed to QQ or WeChat falls to the microblog manager. One
 * instance is created lazily through a holder class and keeps one of each platform manager for its
 * lifetime. WeChat result intents are forwarded to the WeChat manager.
 */
package com.tencent.qqlive.modules.vb.share.impl;

import android.app.Activity;
import android.content.Intent;

import com.tencent.qqlive.modules.vb.share.export.IVBShareListener;
import com.tencent.qqlive.modules.vb.share.export.VBShareContent;
import com.tencent.qqlive.modules.vb.share.export.VBShareType;

/**
 * 分享服务
 */
public class VBShareManager {

    private VBShareSinaManager mSinaShareManager;
    private VBShareQQManager mQQShareManager;
    private VBShareWeChatManager mWechatShareManager;




    /**
     * The QQ and microblog managers come from their own getInstance calls, while the WeChat
     * manager is created here, so there is one per this singleton.
     */
    private VBShareManager() {
        mSinaShareManager = VBShareSinaManager.getInstance();
        mQQShareManager = VBShareQQManager.getInstance();
        mWechatShareManager = new VBShareWeChatManager();
    }


    public static VBShareManager getInstance() {
        return VBShareManager.VBShareManagerHolder.INSTANCE;
    }

    /**
     * The JVM initializes this holder on the first getInstance call, which gives lazy, thread-safe
     * creation without locking.
     */
    private static class VBShareManagerHolder {
        private static final VBShareManager INSTANCE = new VBShareManager();
    }



    /**
     * 是否支持分享到第三方
     * @param shareType 分享类型
     * @return
     */
    public boolean isSupportShareType(VBShareType shareType) {
        // Types are matched explicitly here; any type not listed, null included, is handed to the
        // microblog manager.
        if (shareType == VBShareType.QQFriend || shareType == VBShareType.QZone) {
            return mQQShareManager.isSupportShareType(shareType);
        }else if (shareType == VBShareType.WeChatFriend || shareType == VBShareType.WeChatMoments || shareType == VBShareType.WeChatTopStories) {
            return mWechatShareManager.isSupportShareType(shareType);
        }
        return mSinaShareManager.isSupportShareType(shareType);
    }


    /**
     * 分享相关类型和数据到第三方
     * @param shareType 分享类型 微博，QQ，微信
     * @param shareContent 分享数据
     * @param listener 分享回调监听器
     * @param activity 活动
     */
    public void shareWithType(VBShareType shareType, VBShareContent shareContent, IVBShareListener listener,
                              Activity activity) {
        // Routing here uses VBShareType's own helpers rather than the explicit list in
        // isSupportShareType, so both methods send a type to the same manager only while those
        // helpers cover the same types.
        if (VBShareType.isShareToQQ(shareType)) {
            mQQShareManager.shareWithType(activity, shareType, shareContent, listener);
        } else if (VBShareType.isShareToWeChat(shareType)) {
            mWechatShareManager.shareWithType(activity, shareType, shareContent, listener);
        } else {
            mSinaShareManager.shareWithType(activity, shareType, shareContent, listener);
        }
    }



    /**
     * 微信操作回调
     * @param activity 活动
     * @param intent 意图
     */
    public void handleWeChatIntent(Activity activity, Intent intent) {
        mWechatShareManager.handleWXIntent(activity, intent);
    }
}
