/*
 * Each created activity is appended as a weak reference and dropped on destroy, so the last live
 * entry is the top. A count of started activities tells foreground from background. Callbacks
 * update this state and notify ActivityObserver, and they notify AppLifeCycleObserver on the
 * count's 0 to 1 change (foreground), its 1 to 0 change (background) and an empty stack after a
 * destroy (exit). Queries prune cleared references as they read.
 */
package com.tencent.submarine.basic.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the process's activity stack (oldest first) and whether the app is in the foreground, from
 * the application's activity callbacks, and hands each event to ActivityObserver and
 * AppLifeCycleObserver. Installed once on the application by init(Application).
 */
public class CommonLifeCycle implements Application.ActivityLifecycleCallbacks {
    private static final CommonLifeCycle INSTANCE = new CommonLifeCycle();

    /**
     * Weak references keep the stack from holding a finished activity alive. Cleared entries are
     * removed lazily by snapshot and remove.
     */
    private final List<WeakReference<Activity>> mStack = new ArrayList<>();
    /**
     * This counts activities between onStart and onStop; a value above zero means the app is in
     * the foreground.
     */
    private int mStartedCount;
    /**
     * It remembers the application the callbacks are registered on, so a second init with the same
     * application returns early instead of registering twice.
     */
    private Application mInstalledOn;

    public static CommonLifeCycle getInstance() {
        return INSTANCE;
    }

    public static synchronized void init(Application application) {
        if (application == null || INSTANCE.mInstalledOn == application) {
            return;
        }
        INSTANCE.mInstalledOn = application;
        // The stack is that of the application's activities: a new one starts with none.
        synchronized (INSTANCE) {
            INSTANCE.mStack.clear();
            INSTANCE.mStartedCount = 0;
        }
        application.registerActivityLifecycleCallbacks(INSTANCE);
    }

    public static Activity getTopStackActivity() {
        return INSTANCE.getFromTop(0);
    }

    public static Activity getSecondTopStackActivity() {
        return INSTANCE.getFromTop(1);
    }

    public static int getActivityStackSize() {
        return INSTANCE.snapshot().size();
    }

    /** Whether an activity of this simple class name is in the stack. */
    public static boolean isActivityInStack(String simpleName) {
        for (Activity activity : INSTANCE.snapshot()) {
            if (activity.getClass().getSimpleName().equals(simpleName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAppOnFront() {
        return INSTANCE.isAppForeground();
    }

    public boolean isAppForeground() {
        return mStartedCount > 0;
    }

    /**
     * It walks from the top down so that removing cleared entries by index doesn't shift the ones
     * still to visit, and it inserts at the front to keep the result oldest first. For example,
     * entries A, cleared, C give [A, C] and leave the stack with two entries.
     */
    private synchronized List<Activity> snapshot() {
        List<Activity> list = new ArrayList<>();
        for (int i = mStack.size() - 1; i >= 0; i--) {
            Activity activity = mStack.get(i).get();
            if (activity == null) {
                mStack.remove(i);
            } else {
                list.add(0, activity);
            }
        }
        return list;
    }

    /**
     * Index 0 is the top. With two live activities, index 1 gives the older one and index 2 gives
     * null.
     */
    private Activity getFromTop(int index) {
        List<Activity> list = snapshot();
        int position = list.size() - 1 - index;
        return position >= 0 ? list.get(position) : null;
    }

    private synchronized void remove(Activity activity) {
        for (int i = mStack.size() - 1; i >= 0; i--) {
            Activity item = mStack.get(i).get();
            if (item == null || item == activity) {
                mStack.remove(i);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (this) {
            mStack.add(new WeakReference<>(activity));
        }
        ActivityObserver.getInstance().notify(ActivityObserver.EVENT_CREATE, activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Because of the post-increment, the foreground event fires only when the count goes from
        // 0 to 1, and it fires before observers hear of the start.
        if (mStartedCount++ == 0) {
            AppLifeCycleObserver.getInstance().onAppForeground();
        }
        ActivityObserver.getInstance().notify(ActivityObserver.EVENT_START, activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ActivityObserver.getInstance().notify(ActivityObserver.EVENT_RESUME, activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ActivityObserver.getInstance().notify(ActivityObserver.EVENT_PAUSE, activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ActivityObserver.getInstance().notify(ActivityObserver.EVENT_STOP, activity);
        // The guard keeps the count from going below zero when a stop arrives without a matching
        // counted start.
        if (mStartedCount > 0 && --mStartedCount == 0) {
            AppLifeCycleObserver.getInstance().onAppBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The activity is removed before observers are notified, so they already see the stack
        // without it. Exit fires only when no live activity remains.
        remove(activity);
        ActivityObserver.getInstance().notify(ActivityObserver.EVENT_DESTROY, activity);
        if (snapshot().isEmpty()) {
            AppLifeCycleObserver.getInstance().onAppExit();
        }
    }

    /** Called by activities whose configuration changed. */
    public void onConfigurationChanged(Configuration newConfig) {
        AppLifeCycleObserver.getInstance().onScreenOrientationChanged(newConfig);
    }
}
