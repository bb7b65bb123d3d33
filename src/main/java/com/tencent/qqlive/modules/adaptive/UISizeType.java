package com.tencent.qqlive.modules.adaptive;

/**
 * The size class of a window by its width: phones are REGULAR, wider windows LARGE, HUGE and MAX.
 */
public enum UISizeType {
    REGULAR, LARGE, HUGE, MAX
}
