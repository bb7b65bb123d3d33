package com.tencent.submarine.utils;

/**
 * Switches for runs under a UI test: with sCloseSplash the home page skips the splash ad and goes
 * on as if it had been shown and closed.
 */
public class UITestConfig {
    public static boolean sCloseSplash = false;
}
