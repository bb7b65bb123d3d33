/*
 * Looks up a favorite-tips callback by int tips type; callers must handle null.
 */
package com.tencent.submarine.android.component.playerwithui.layer.listener;

import androidx.annotation.Nullable;

public interface FavoriteTipsProxy {
    /**
     * 返回收藏提示的callback
     *
     * @param tipsType 提示类型
     */
    @Nullable
    FavoriteTipsShowCallback getCallback(int tipsType);
}
