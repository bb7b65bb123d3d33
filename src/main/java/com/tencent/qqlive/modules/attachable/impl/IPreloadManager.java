/*
 * Preloading entry point keyed by play key; it forwards neighbouring items to a listener.
 */
package com.tencent.qqlive.modules.attachable.impl;

public interface IPreloadManager {
    void preloadData(String playKey);

    void preloadMediaPlayer(String playKey);

    void setPlayerPreloadListener(IPlayerPreloadListener playerPreloadListener);

    void onDestroy();
}
