/*
 * Share channels; the two helpers group them into the WeChat and QQ families, and Sina belongs to
 * neither.
 */
package com.tencent.qqlive.modules.vb.share.export;

/**
 * 分享渠道
 */
public enum VBShareType {
    WeChatFriend,
    WeChatMoments,
    WeChatTopStories,
    QQFriend,
    QZone,
    Sina;

    /**
     * Compares by reference, so null returns false.
     */
    public static boolean isShareToWeChat(VBShareType type) {
        return type == WeChatFriend || type == WeChatMoments || type == WeChatTopStories;
    }

    public static boolean isShareToQQ(VBShareType type) {
        return type == QQFriend || type == QZone;
    }
}
