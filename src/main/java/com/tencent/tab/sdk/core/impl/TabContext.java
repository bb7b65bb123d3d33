/*
 * Process-wide static holder for the Application. getApplication returns null until init has been
 * called.
 */
package com.tencent.tab.sdk.core.impl;

import android.app.Application;

import androidx.annotation.NonNull;

final class TabContext {
    private static Application sApplication;

    static Application getApplication() {
        return sApplication;
    }

    static void init(@NonNull Application application) {
        sApplication = application;
    }
}
