/*
 * Replacement of the launch speed-up SDK (not served): its system-directory kit. Asks the context
 * for the app's directories once, on the given executor, so that later calls on the main thread
 * find them made.
 */
package com.tencent.qqlive.modules.vb.launchspeeder.impl.systemdir;

import android.content.Context;

import java.util.concurrent.Executor;

public class SystemDirCacheKit {
    public static void preCall2MakeCache(Context context, Executor executor) {
        executor.execute(() -> {
            context.getFilesDir();
            context.getCacheDir();
            context.getExternalCacheDir();
            context.getExternalFilesDir(null);
        });
    }
}
