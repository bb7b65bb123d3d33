package com.tencent.qqlive.mediaad.view.pause;

/**
 * What the retain dialog of a reward pause ad shows when it is closed before its reward: the
 * reward's title.
 */
public class QAdPauseRetainInfo {
    public final String title;

    public QAdPauseRetainInfo(String title) {
        this.title = title;
    }
}
