/*
 * Supplies the settings and hooks for a favorite prompt. These are the durations, the text, enable
 * switches, a show check per identifier string, and a notification that gets the VideoInfo when
 * the prompt appears.
 */
package com.tencent.submarine.android.component.playerwithui.layer.listener;

import androidx.annotation.NonNull;

import com.tencent.submarine.android.component.player.api.VideoInfo;

public interface FavoriteTipsShowCallback {
    /**
     * 自动添加收藏时长
     */
    int getFavoriteAutoAddDuration();

    /**
     * 控制收藏按钮消失时长
     */
    long getFavoriteTipsDuration();

    /**
     * 收藏提示的文案
     */
    CharSequence getFavoriteTipsText();

    /**
     * 控制自动添加收藏
     */
    boolean isEnableFavoriteAutoAdd();

    /**
     * 控制是否开启toast展示
     */
    boolean isEnableFavoriteTips();

    /**
     * 是否需要展示收藏提示
     * @param tipsHashIdentify 标识
     */
    boolean isNeedShowFavoriteTips(@NonNull String tipsHashIdentify);

    /**
     * 收藏提示展示时回调
     */
    void onFavoriteTipsShow(@NonNull VideoInfo videoInfo);
}
