package com.yy.mobile.rollingtextview.strategy;

/**
 * Stand-in for the rolling-text library (not served): the way a changing character scrolls.
 */
public enum Direction {
    SCROLL_UP,
    SCROLL_DOWN
}
