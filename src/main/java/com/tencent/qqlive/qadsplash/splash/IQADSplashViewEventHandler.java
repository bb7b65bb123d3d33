package com.tencent.qqlive.qadsplash.splash;

/**
 * Handles what the user does on a splash view (clicks, skips, jumps); handed through the splash
 * presenters to their listeners.
 */
public interface IQADSplashViewEventHandler {
}
