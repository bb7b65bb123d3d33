/*
 * A single shared instance that relays app-wide state changes to every registered AppLifeCycle.
 * CommonLifeCycle drives foreground, background, exit and orientation changes. The window-mode
 * relay is public, so callers outside the package report that change themselves.
 */
package com.tencent.submarine.basic.lifecycle;

import android.content.res.Configuration;

import com.tencent.submarine.basic.injector.struct.Observable;

/**
 * Tells its observers when the app comes to the foreground, goes to the background or exits (its
 * last activity is destroyed), and of window mode and orientation changes.
 */
public class AppLifeCycleObserver extends Observable<AppLifeCycleObserver.AppLifeCycle> {
    private static final AppLifeCycleObserver INSTANCE = new AppLifeCycleObserver();

    public static AppLifeCycleObserver getInstance() {
        return INSTANCE;
    }

    /**
     * The empty default methods let an observer override only the changes it cares about.
     */
    public static class AppLifeCycle {
        public void onAppForeground() {
        }

        public void onAppBackground() {
        }

        public void onAppExit() {
        }

        public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        }

        public void onScreenOrientationChanged(Configuration newConfig) {
        }
    }

    /**
     * Each relay iterates the copy returned by getObservers, so observers may unregister during a
     * callback. They are called in registration order.
     */
    void onAppForeground() {
        for (AppLifeCycle observer : getObservers()) {
            observer.onAppForeground();
        }
    }

    void onAppBackground() {
        for (AppLifeCycle observer : getObservers()) {
            observer.onAppBackground();
        }
    }

    void onAppExit() {
        for (AppLifeCycle observer : getObservers()) {
            observer.onAppExit();
        }
    }

    /**
     * This is the only public relay: code outside this package calls it directly when the window
     * mode changes.
     */
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        for (AppLifeCycle observer : getObservers()) {
            observer.onMultiWindowModeChanged(isInMultiWindowMode);
        }
    }

    void onScreenOrientationChanged(Configuration newConfig) {
        for (AppLifeCycle observer : getObservers()) {
            observer.onScreenOrientationChanged(newConfig);
        }
    }
}
