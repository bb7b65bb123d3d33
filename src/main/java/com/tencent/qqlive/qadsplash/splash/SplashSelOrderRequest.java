package com.tencent.qqlive.qadsplash.splash;

/**
 * 一次开屏选单请求：启动类型（1 冷启动，2 热启动）、是否无缓存、选单来源。
 */
public class SplashSelOrderRequest {
    public int launchType;
    public boolean noCache;
    public int selectSource;

    public SplashSelOrderRequest(int launchType, boolean noCache, int selectSource) {
        this.launchType = launchType;
        this.noCache = noCache;
        this.selectSource = selectSource;
    }
}
