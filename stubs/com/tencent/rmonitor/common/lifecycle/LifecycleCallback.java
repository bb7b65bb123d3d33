// Replacement for the APM SDK's lifecycle hook (outside SDK): keeps the application it is given.
package com.tencent.rmonitor.common.lifecycle;

import android.app.Application;

import com.tencent.rmonitor.base.meta.BaseInfo;

public class LifecycleCallback {
    public static void initOnApplicationOnCreate(Application application) {
        BaseInfo.app = application;
    }
}
