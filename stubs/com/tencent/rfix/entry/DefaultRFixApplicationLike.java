/*
 * Stand-in for the hot-patch SDK's application wrapper (an outside SDK this build does not carry).
 */
package com.tencent.rfix.entry;

import android.app.Application;

public class DefaultRFixApplicationLike {
    private final Application mApplication;

    private DefaultRFixApplicationLike(Application application) {
        mApplication = application;
    }

    public static DefaultRFixApplicationLike createApplicationLike(Application application) {
        return new DefaultRFixApplicationLike(application);
    }

    public Application getApplication() {
        return mApplication;
    }
}
