package com.tencent.submarine.basic.injector;

import android.content.Context;

/**
 * The process-wide injected settings: the application context, and whether this is a debug or a
 * cover (coverage) build. The application sets them first thing in attachBaseContext.
 */
public class Config {
    private static Context sContext;
    private static boolean sDebug;
    private static boolean sCover;

    public static void init(Context context, boolean debug, boolean cover) {
        sContext = context;
        sDebug = debug;
        sCover = cover;
    }

    public static Context getContext() {
        return sContext;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static boolean isCover() {
        return sCover;
    }
}
