/*
 * Static pass-throughs to CommonLifeCycle. init must run with the application before the stack and
 * foreground queries report anything, because no callbacks arrive until then.
 */
package com.tencent.submarine.basic.lifecycle;

import android.app.Activity;
import android.app.Application;

/**
 * The activity stack and app state, as kept by CommonLifeCycle.
 */
public class LifeCycleModule {
    public static void init(Application application) {
        CommonLifeCycle.init(application);
    }

    public static Activity getTopStackActivity() {
        return CommonLifeCycle.getTopStackActivity();
    }

    public static Activity getSecondTopStackActivity() {
        return CommonLifeCycle.getSecondTopStackActivity();
    }

    public static int getActivityStackSize() {
        return CommonLifeCycle.getActivityStackSize();
    }

    public static boolean isActivityInStack(String simpleName) {
        return CommonLifeCycle.isActivityInStack(simpleName);
    }

    public static boolean isAppOnFront() {
        return CommonLifeCycle.isAppOnFront();
    }
}
