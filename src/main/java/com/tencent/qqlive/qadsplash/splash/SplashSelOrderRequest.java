/*
 * Carries the three inputs of one order selection. The Builder copies an existing request so a
 * caller can change noCache and build a new request without touching the source. Example: (1,
 * false, 0).newBuilder().noCache(true).build() gives (1, true, 0).
 */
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

    public Builder newBuilder() {
        return new Builder(this);
    }

    /** 在已有请求上改几项得到新请求。 */
    public static class Builder {
        private int launchType;
        private boolean noCache;
        private int selectSource;

        Builder(SplashSelOrderRequest request) {
            launchType = request.launchType;
            noCache = request.noCache;
            selectSource = request.selectSource;
        }

        /**
         * noCache is the only field the Builder can change; launch type and select source always
         * come from the copied request.
         */
        public Builder noCache(boolean noCache) {
            this.noCache = noCache;
            return this;
        }

        public SplashSelOrderRequest build() {
            return new SplashSelOrderRequest(launchType, noCache, selectSource);
        }
    }
}
