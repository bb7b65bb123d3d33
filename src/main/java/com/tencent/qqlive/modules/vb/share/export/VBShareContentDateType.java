/*
 * Kinds of content a share can carry, from web pages to mini programs.
 */
package com.tencent.qqlive.modules.vb.share.export;

/**
 * 分享内容的类型
 */
public enum VBShareContentDateType {
    Web,
    Text,
    Image,
    File,
    WeChatMiniProgram,
    QQMiniProgram,
    TopStories
}
