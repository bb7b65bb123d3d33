// Replacement for the barcode SDK's report helper (outside SDK): logs scan events.
package com.tencent.qt.barcode;

import android.app.Activity;
import android.util.Log;

import com.tencent.qbar.scan.ScanResult;

import java.util.List;

/**
 * Each hook only writes one logcat line; it keeps no state or counts and sends nothing.
 */
public class BarCodeReportHelper {
    private static final String TAG = "BarCodeReport";

    public static void barcodeScanActivityOnPause(Activity activity) {
        Log.d(TAG, "scan page pause " + activity);
    }

    public static void barcodeScanActivityOnResume(Activity activity) {
        Log.d(TAG, "scan page resume " + activity);
    }

    public static synchronized void scanPossibleFail(long scanDuration) {
        Log.i(TAG, "scan possible fail, duration " + scanDuration);
    }

    public static synchronized void scanSuccess(List<ScanResult> results, long ts) {
        Log.i(TAG, "scan success " + (results == null ? 0 : results.size()) + " code(s), decode ms " + ts);
    }
}
