/*
 * Keeps a list of lifecycle listeners and fans each onCreate or onDestroy call out to them in the
 * order they were added.
 */
package com.tencent.qqlive.modelv2.lifecycle;

import java.util.ArrayList;
import java.util.List;

public class LifecycleOperator {


    private List<ILifecycleListener> mILifecycleListeners = new ArrayList<>();





    public void addLifecycleListener(ILifecycleListener lifecycleListener) {
        // Null listeners are dropped, while duplicates are kept and notified once per
        // registration.
        if (lifecycleListener == null) {
            return;
        }

        if (mILifecycleListeners == null) {
            mILifecycleListeners = new ArrayList<>();
        }
        mILifecycleListeners.add(lifecycleListener);
    }

    public void onCreate() {
        for (ILifecycleListener lifecycleListener : mILifecycleListeners) {
            lifecycleListener.onCreate();
        }
    }



    public void onDestroy() {
        for (ILifecycleListener lifecycleListener : mILifecycleListeners) {
            lifecycleListener.onDestroy();
        }
    }



}
