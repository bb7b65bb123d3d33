/*
 * Each call to create returns a new location service instance rather than a shared one.
 */
package com.tencent.qqlive.modules.vb.location.service;

/**
 * 创建定位服务
 */
public class VBLocationServiceFactory {
    public static IVBLocationService create() {
        return new VBLocationService();
    }
}
