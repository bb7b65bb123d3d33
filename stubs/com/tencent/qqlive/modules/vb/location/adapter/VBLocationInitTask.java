// Stand-in for the location SDK adapter (outside SDK): its init keeps the context, log and debug flag. The app's
// location service is switched off and never asks it for a position.
package com.tencent.qqlive.modules.vb.location.adapter;

import android.content.Context;

public class VBLocationInitTask {
    private static Context sContext;
    private static IVBLocationLog sLog;
    private static boolean sDebug;

    public static void init(Context context, IVBLocationLog log, boolean debug) {
        sContext = context;
        sLog = log;
        sDebug = debug;
        if (log != null) {
            log.i("VBLocationInitTask", "location sdk init, debug:" + debug);
        }
    }

    public static boolean isInited() {
        return sContext != null;
    }
}
