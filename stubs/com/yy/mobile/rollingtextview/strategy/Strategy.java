package com.yy.mobile.rollingtextview.strategy;

/**
 * Stand-in for the rolling-text library (not served): the roll strategies the app picks.
 */
public final class Strategy {
    private Strategy() {
    }

    /** Every changing character rolls the same way, through the characters between old and new. */
    public static CharOrderStrategy SameDirectionAnimation(Direction direction) {
        return () -> direction;
    }
}
