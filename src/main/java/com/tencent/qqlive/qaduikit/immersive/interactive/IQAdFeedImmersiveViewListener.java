/*
 * Callback contract for the immersive feed view: adds poster clicks, with whether video is
 * playing, and hot-area rectangle updates.
 */
package com.tencent.qqlive.qaduikit.immersive.interactive;

import android.graphics.Rect;

import com.tencent.qqlive.qaduikit.feed.view.IQAdFeedViewListener;

public interface IQAdFeedImmersiveViewListener extends IQAdFeedViewListener {
    /**
     * 海报点击回调
     */
    void onPosterClick(boolean isVideoPlay);
    /**
     * 更新热区
     */
    void onHotAreaUpdate(Rect rect);
}
