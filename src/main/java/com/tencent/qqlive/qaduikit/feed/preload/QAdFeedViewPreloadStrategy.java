package com.tencent.qqlive.qaduikit.feed.preload;

/**
 * 展示页预加载Feed流广告-加载策略
 */
public enum QAdFeedViewPreloadStrategy {
    /**
     * Ordinals follow declaration order, so reordering changes ASYNC from 0.
     */
    ASYNC, // 异步加载
    SYNC; // 同步加载
}
