package com.tencent.submarine.basic.basicapi;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * The base Application: holds the process's Application for code that has no Context at hand.
 */
public class BasicApplication extends Application {
    private static BasicApplication sAppContext;

    public static BasicApplication getAppContext() {
        return sAppContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sAppContext = this;
    }

    public boolean isDebug() {
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
