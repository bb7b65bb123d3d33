/*
 * The handler chosen for the service process. Every lifecycle callback is empty, so it does no
 * work on application events, and the first-activity hooks keep the empty base defaults.
 */
package com.tencent.submarine.application.aspect;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

public class ServiceProcApplicationAspect extends AbstractApplicationAspect {

    /**
     * Only passes the Application up to the base class to store.
     */
    public ServiceProcApplicationAspect(@NonNull Application application) {
        super(application);
    }

    @Override
    public void attachBaseContext(Context base) {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onCreateAfter() {

    }

    @Override
    public void asyncOnCreate() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTrimMemory(int level) {

    }

    @Override
    public void onTerminate() {

    }

}
