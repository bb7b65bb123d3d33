/*
 * Replacement of the launch speed-up SDK (not served): its content-provider kit. The SDK defers
 * the app's file providers past start; the providers here are installed by the framework as
 * usual, so there is nothing to defer.
 */
package com.tencent.qqlive.modules.vb.launchspeeder.impl.contentprovider;

import android.content.Context;

public class FileProviderKit {
    public static void inject(Context context) {
        // Plain stand-in: the providers stay as the manifest declares them.
    }
}
