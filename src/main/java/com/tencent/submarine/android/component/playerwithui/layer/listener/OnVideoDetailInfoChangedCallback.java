/*
 * Implementers get the VideoInfo as a non-null argument, so they need no null check.
 */
package com.tencent.submarine.android.component.playerwithui.layer.listener;

import androidx.annotation.NonNull;

import com.tencent.submarine.android.component.player.api.VideoInfo;

/**
 * VideoDetailInfo 有变化时的callback
 */
public interface OnVideoDetailInfoChangedCallback {
    void videoDetailInfoChangedCallback(@NonNull VideoInfo videoInfo);
}
