/*
 * Static entry points whose bodies do nothing; isShow always returns false.
 */
package com.tencent.qqlive.module.vrkit;

import android.app.Application;

public class VideoReportKit {

    public static void init(Application application, String webSiteId, boolean uploadImmediately) {
    }

    public static void show() {
    }

    public static void hide() {
    }

    public static boolean isShow() {
        return false;
    }
}
