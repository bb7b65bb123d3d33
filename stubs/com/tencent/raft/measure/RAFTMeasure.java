// Replacement for the RAFT measure SDK (outside SDK): component indicators are written to the log.
package com.tencent.raft.measure;

import android.content.Context;
import android.util.Log;

import com.tencent.raft.measure.config.RAFTComConfig;

/**
 * Each call only writes a logcat line; enableCrashMonitor switches no monitoring on and nothing is
 * reported.
 */
public class RAFTMeasure {
    private static final String TAG = "RAFTMeasure";

    public static void enableCrashMonitor(Context context, RAFTComConfig config) {
        Log.i(TAG, "crash monitor on for " + config.getName() + " " + config.getVersion());
    }

    public static void reportSuccess(Context context, RAFTComConfig config, String sli, boolean success) {
        Log.i(TAG, config.getName() + " " + sli + "=" + success);
    }

    public static void reportAvg(Context context, RAFTComConfig config, String sli, long value) {
        Log.i(TAG, config.getName() + " " + sli + "=" + value);
    }
}
