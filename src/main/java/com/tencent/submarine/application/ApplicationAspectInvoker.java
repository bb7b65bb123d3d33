/*
 * Forwards application lifecycle calls to a held handler object by method name through
 * ReflectHelper. Each method passes the exact parameter types, so the reflective lookup matches
 * the abstract signatures. asyncOnCreate alone submits its call as a task to ThreadManager, so it
 * may finish after the caller has moved on.
 */
package com.tencent.submarine.application;

import android.content.Context;
import android.content.res.Configuration;

import com.tencent.qqlive.utils.ThreadManager;
import com.tencent.submarine.application.aspect.AbstractApplicationAspect;
import com.tencent.submarine.basic.basicapi.helper.ReflectHelper;

class ApplicationAspectInvoker {

    /**
     * Stored as Object, so the handler's methods are reached here only by reflection. The getter
     * returns this same reference.
     */
    private final Object applicationAspectObject;

    public ApplicationAspectInvoker(AbstractApplicationAspect applicationAspectObject) {
        this.applicationAspectObject = applicationAspectObject;
    }

    public void attachBaseContext(Context base) {
        // The Class array must match the declared parameter types exactly, here Context.class.
        ReflectHelper.invokeMethod(applicationAspectObject, "attachBaseContext",
                new Class[]{Context.class},
                new Object[]{base});
    }

    public void onCreate() {
        // Null types and null arguments select the no-argument method.
        ReflectHelper.invokeMethod(applicationAspectObject, "onCreate", null, null);
    }

    public void onCreateAfter() {
        ReflectHelper.invokeMethod(applicationAspectObject, "onCreateAfter", null, null);
    }

    public void asyncOnCreate() {
        // Runs later as a task, with no ordering shown against onCreateAfter.
        ThreadManager.getInstance().execTask(new Runnable() {
            @Override
            public void run() {
                ReflectHelper.invokeMethod(applicationAspectObject, "asyncOnCreate", null, null);
            }
        });
    }

    public void onConfigurationChanged(Configuration newConfig) {
        ReflectHelper.invokeMethod(applicationAspectObject, "onConfigurationChanged",
                new Class[]{Configuration.class},
                new Object[]{newConfig});
    }

    public void onLowMemory() {
        ReflectHelper.invokeMethod(applicationAspectObject, "onLowMemory", null, null);
    }

    public void onTrimMemory(int level) {
        // int.class is used because the abstract method takes a primitive. The level is autoboxed
        // inside the arguments array.
        ReflectHelper.invokeMethod(applicationAspectObject, "onTrimMemory",
                new Class[]{int.class},
                new Object[]{level});
    }

    public Object getApplicationAspectObject() {
        return applicationAspectObject;
    }

}
