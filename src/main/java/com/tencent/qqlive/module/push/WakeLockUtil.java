/*
 * Manages the push module's partial wake locks. The net lock is one shared lock, created lazily
 * and taken again with a 60-second timeout on each call; releaseNetWakeLock drops it. The service
 * lock is new on every call and only ends by its timeout. The two net-lock methods are
 * synchronized because they share sNetWakeLock.
 */
package com.tencent.qqlive.module.push;

import android.content.Context;
import android.os.PowerManager;

/**
 * Partial wake locks of the push module: one held while the connection does network work (until
 * released), one taken for a short while for each message handled.
 */
class WakeLockUtil {
    private static final String TAG = "WakeLockUtil";
    private static final long SERVICE_WAKE_LOCK_MS = 10 * 1000;
    private static PowerManager.WakeLock sNetWakeLock;

    static synchronized void acquireNetWakeLock(Context context) {
        try {
            if (sNetWakeLock == null) {
                PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
                sNetWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "push:net");
                // Not reference counted, so one release undoes any number of acquires, and each
                // acquire only renews the timeout.
                sNetWakeLock.setReferenceCounted(false);
            }
            // 10 s × 6 = 60 s, so the lock still drops on its own if releaseNetWakeLock is never
            // called.
            sNetWakeLock.acquire(SERVICE_WAKE_LOCK_MS * 6);
        } catch (Exception e) {
            PushLog.e(TAG, e);
        }
    }

    static synchronized void releaseNetWakeLock() {
        if (sNetWakeLock != null && sNetWakeLock.isHeld()) {
            sNetWakeLock.release();
        }
    }

    static void acquireServiceWakeLock(Context context) {
        try {
            PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            // A fresh lock on every call that is never stored, so only its 10-second timeout frees
            // it.
            pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "push:service").acquire(SERVICE_WAKE_LOCK_MS);
        } catch (Exception e) {
            PushLog.e(TAG, e);
        }
    }
}
