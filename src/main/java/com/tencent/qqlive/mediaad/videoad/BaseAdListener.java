package com.tencent.qqlive.mediaad.videoad;

/**
 * What every in-video ad's owner tells its controller: the play position (ms) over all the ads of
 * the answer, the ads before the current one included.
 */
public interface BaseAdListener {
    int reportPlayPosition();
}
