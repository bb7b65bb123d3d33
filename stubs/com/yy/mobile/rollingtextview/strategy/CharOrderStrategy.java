package com.yy.mobile.rollingtextview.strategy;

/**
 * Stand-in for the rolling-text library (not served): how a character rolls to its next value.
 */
public interface CharOrderStrategy {
    Direction getDirection();
}
