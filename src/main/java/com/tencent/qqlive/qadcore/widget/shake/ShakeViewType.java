package com.tencent.qqlive.qadcore.widget.shake;

/** How a shake hint is drawn on its view: as the view itself, or on a round backing. */
public enum ShakeViewType {
    NORMAL,
    ROUND
}
