/*
 * Returns a new share service instance on every call.
 */
package com.tencent.qqlive.modules.vb.share.service;

/**
 * 创建分享服务
 */
public class VBShareServiceFactory {
    public static IVBShareService create() {
        return new VBShareService();
    }
}
