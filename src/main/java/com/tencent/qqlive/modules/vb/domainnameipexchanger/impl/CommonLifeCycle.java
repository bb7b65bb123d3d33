/*
 * Tracks whether the app is in the foreground by counting started activities minus stopped ones.
 * The callbacks are registered on the first isAppForeground call made once the init task's context
 * is an Application, so activities started before then are not counted. One lazily created
 * instance serves all callers, and its counting methods synchronize on it.
 */
package com.tencent.qqlive.modules.vb.domainnameipexchanger.impl;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 应用是否在前台：按已开始的 Activity 数
 */
class CommonLifeCycle implements Application.ActivityLifecycleCallbacks {
    private int mStarted;
    private boolean mRegistered;

    static CommonLifeCycle getInstance() {
        return Holder.INSTANCE;
    }

    synchronized boolean isAppForeground() {
        if (!mRegistered && VBDomainNameIPExchangerInnerInitTask.sContext instanceof Application) {
            ((Application) VBDomainNameIPExchangerInnerInitTask.sContext).registerActivityLifecycleCallbacks(this);
            mRegistered = true;
        }
        // A counter rather than a flag stays correct across transitions: A starts (1), B starts
        // (2), A stops (1), and the app is still in the foreground.
        return mStarted > 0;
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        mStarted++;
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        // Clamped at zero, so a stop from an activity started before registration cannot push the
        // count negative.
        mStarted = Math.max(0, mStarted - 1);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class loading
     * ensures only one is made.
     */
    private static class Holder {
        private static final CommonLifeCycle INSTANCE = new CommonLifeCycle();
    }
}
