/*
 * Feature flags for the auto-play manager, exposed only through getters. On a new instance every
 * flag is false: play-param caching is off, and scroll-state changes and scrolls are both
 * monitored.
 */
package com.tencent.qqlive.modules.attachable.export;

/**
 * 自动播放管理器的功能开关：播放参数缓存，以及是否不监听滑动状态/滑动事件
 */
public class AttachFunctionalConfig {
    private boolean mOpenPlayParamsCache;
    private boolean mNotMonitorOnScrollStateChanged;
    private boolean mNotMonitorOnScrolled;

    public boolean isOpenPlayParamsCache() {
        return mOpenPlayParamsCache;
    }

    public boolean isNotMonitorOnScrollStateChanged() {
        return mNotMonitorOnScrollStateChanged;
    }

    public boolean isNotMonitorOnScrolled() {
        return mNotMonitorOnScrolled;
    }
}
