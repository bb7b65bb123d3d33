/*
 * Receives lists of neighbouring item data from a preload manager, plus a destroy signal.
 */
package com.tencent.qqlive.modules.attachable.impl;

import java.util.List;

/**
 * 预加载回调：滑动时把前后卡片的数据交给业务预加载数据和播放器
 */
public interface IPlayerPreloadListener {
    void onDestroy();

    void preloadData(List<Object> list);

    void preloadPlayer(List<Object> list);
}
