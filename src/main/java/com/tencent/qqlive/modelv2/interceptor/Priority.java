package com.tencent.qqlive.modelv2.interceptor;

/**
 * Interceptor priorities: a value from a higher one replaces a lower one's. Valid priorities lie
 * in [MIN, MAX]; others are clamped into it.
 */
public class Priority {
    public static final int MIN = 0;
    public static final int MAX = 100;

    public static int validPriority(int priority) {
        return Math.max(MIN, Math.min(MAX, priority));
    }
}
