package com.tencent.qqlive.qadcommon.interactive;

/**
 * Callbacks of a light interaction view: start, progress (0-100) and the result.
 */
public interface LightInteractiveListener {
    void onInteractiveResult(boolean success, LightInteractiveExtInfo lightInteractiveExtInfo);

    void onInteractiveProgress(int progress);

    void onInteractiveStart();
}
