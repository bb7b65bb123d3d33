/*
 * A VideoView subclass that only forwards the context constructor, giving the splash its own video
 * view type.
 */
package com.tencent.qqlive.qadsplash.view;

import android.content.Context;
import android.widget.VideoView;

/**
 * 开屏视频素材的播放视图（MediaPlayer）。
 */
public class QADAdVideoView extends VideoView {
    public QADAdVideoView(Context context) {
        super(context);
    }
}
