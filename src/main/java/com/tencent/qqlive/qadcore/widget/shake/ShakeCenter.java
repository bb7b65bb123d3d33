package com.tencent.qqlive.qadcore.widget.shake;

/** The point of its view that a shake hint swings around. */
public enum ShakeCenter {
    CENTER,
    BOTTOM
}
