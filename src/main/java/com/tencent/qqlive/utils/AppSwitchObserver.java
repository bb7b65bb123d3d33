package com.tencent.qqlive.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Tells listeners when the app comes to the front (its first activity starts) and goes to the
 * background (its last started activity stops). Counts started activities through the
 * application's lifecycle callbacks, registered on first use.
 */
public class AppSwitchObserver {
    public interface IFrontBackgroundSwitchListener {
        default void onSwitchFront() {
            onSwitchFront(UtilsConfig.getAppContext());
        }

        default void onSwitchBackground() {
            onSwitchBackground(UtilsConfig.getAppContext());
        }

        /** The same as {@link #onSwitchFront()}, with the app context, for listeners that want it. */
        default void onSwitchFront(Context context) {
        }

        /** The same as {@link #onSwitchBackground()}, with the app context. */
        default void onSwitchBackground(Context context) {
        }

        /** A return to the front that a listener may take apart from the first one; this observer
         * tells every return through {@link #onSwitchFront()}. */
        default void onReSwitchFont() {
        }

        /** An activity of the app paused (it is the context). */
        default void onPause(Context context) {
        }
    }

    private static final ListenerMgr<IFrontBackgroundSwitchListener> sListeners = new ListenerMgr<>();
    private static int sStartedCount;
    private static boolean sInstalled;

    public static void register(IFrontBackgroundSwitchListener listener) {
        install();
        sListeners.register(listener);
    }

    public static void unregister(IFrontBackgroundSwitchListener listener) {
        sListeners.unregister(listener);
    }

    public static boolean isAppOnForeground() {
        return sStartedCount > 0;
    }

    private static synchronized void install() {
        if (sInstalled || !(UtilsConfig.getAppContext() instanceof Application)) {
            return;
        }
        sInstalled = true;
        ((Application) UtilsConfig.getAppContext()).registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        if (sStartedCount++ == 0) {
                            sListeners.startNotify(IFrontBackgroundSwitchListener::onSwitchFront);
                        }
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        sListeners.startNotify(listener -> listener.onPause(activity));
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        if (sStartedCount > 0 && --sStartedCount == 0) {
                            sListeners.startNotify(IFrontBackgroundSwitchListener::onSwitchBackground);
                        }
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                    }
                });
    }
}
