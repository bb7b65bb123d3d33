package com.tencent.submarine.android.component.playerwithui.layer.controlui.tryplay.progress;

/**
 * How far the playing video may be played and sought: all of it, or a part (a trial play).
 */
public interface ProgressState {
    /**
     * The last position (ms) that may be played or sought to.
     */
    long getPlayableMaxPosition();
}
