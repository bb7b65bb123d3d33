/*
 * Base type for per-process application lifecycle handlers. It holds the Application, requires
 * subclasses to implement eight lifecycle callbacks, and provides three first-activity hooks that
 * do nothing unless overridden. The constructor is package-private, so subclasses must live in
 * this package.
 */
package com.tencent.submarine.application.aspect;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

public abstract class AbstractApplicationAspect {

    @NonNull
    private Application application;

    AbstractApplicationAspect(@NonNull Application application) {
        this.application = application;
    }

    @NonNull
    protected Application getAppContext() {
        return application;
    }

    public abstract void attachBaseContext(Context base);

    public abstract void onCreate();

    public abstract void onCreateAfter();

    public abstract void asyncOnCreate();

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onLowMemory();

    public abstract void onTrimMemory(int level);

    public abstract void onTerminate();

    /**
     * Each of the three first-activity hooks does nothing by default, so subclasses override only
     * the ones they need.
     */
    public void onFirstActivityOnCreate() {
    }

    public void onFirstActivityOnResume() {
    }

    public void asyncOnFirstActivityOnResume() {
    }
}
