/*
 * Stand-in for the WeChat flavour's mini-program preloader (the WeChat SDK is not available):
 * it counts the ads of a roll-ad answer it was asked to preload for and preloads nothing.
 */
package com.tencent.qqlive.qadcore.productflavors.qqlive.wechat;

import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoResponse;
import com.tencent.qqlive.qadutils.QAdLog;

public class WechatMiniProgramManager {
    private static final WechatMiniProgramManager INSTANCE = new WechatMiniProgramManager();

    public static WechatMiniProgramManager getInstance() {
        return INSTANCE;
    }

    public void preloadMiniProgramAndGame(AdInsideVideoResponse response) {
        int count = response == null || response.videoAdItemList == null ? 0 : response.videoAdItemList.size();
        QAdLog.i("WechatMiniProgramManager", "no WeChat SDK: nothing preloaded for " + count + " ads");
    }
}
