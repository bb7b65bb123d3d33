/*
 * Captures the bytes of oversized Parcels whose binder calls fail with
 * TransactionTooLargeException. init enables native parcel support, then turns on BcManager with
 * method names and registers a listener. When a call fails, the listener marshals any Parcel of at
 * least 204800 bytes through JNI into a static slot. obtainLatestParcel hands that snapshot out
 * once and empties the slot, and both sides synchronize on the class.
 */
package com.tencent.qqlive.modules.vb.stabilityguard.impl.parcel;

import android.os.Parcel;
import android.os.TransactionTooLargeException;

import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.stabilityguard.impl.base.SGLogger;
import com.tencent.qqlive.modules.vb.stabilityguard.impl.base.StabilityGuardJniBridge;
import com.tencent.qqlive.modules.vb.stabilityguard.impl.binder.BcConfig;
import com.tencent.qqlive.modules.vb.stabilityguard.impl.binder.BcManager;
import com.tencent.qqlive.modules.vb.stabilityguard.impl.binder.listener.BcEventListener;

public class ParcelMonitor {
    public static final String TAG = "rdefense_parcel";
    /**
     * Holds only the newest dump; a later large parcel overwrites one that has not been taken yet.
     */
    private static byte[] latestParcel;
    /**
     * 204800 bytes is 200 × 1024.
     */
    private static final int PARCEL_SIZE_THRESHOLD = 204800;
    private static final ParcelDumpListener dumpListener = new ParcelDumpListener();

    private static synchronized void dumpParcelForBytes(Parcel parcel) {
        byte[] bytes = StabilityGuardJniBridge.nativeParcelMarshall(parcel);
        if (bytes != null) {
            latestParcel = bytes;
        } else {
            SGLogger.i(TAG, "Big parcel dump failed, bytes is null!");
        }
    }


    public static void init() {
        // If native setup fails, BcManager is never configured and no listener is added, so
        // nothing is ever dumped.
        if (!StabilityGuardJniBridge.nativeInitParcelMonitor()) {
            return;
        }
        BcConfig bcConfig = new BcConfig();
        bcConfig.enable = true;
        bcConfig.needMethodName = true;
        BcManager.init(bcConfig);
        BcManager.addEventListener(dumpListener);
    }

    @Nullable
    public static synchronized byte[] obtainLatestParcel() {
        byte[] parcel = latestParcel;
        // Cleared on read, so a second call returns null until another large parcel is dumped.
        latestParcel = null;
        return parcel;
    }



    private static class ParcelDumpListener implements BcEventListener {
        public ParcelDumpListener() {}

        @Override
        public void exceptionCall(String service, String method, Parcel parcel, Parcel reply, Throwable exception) {
            // Matches the exception itself or its direct cause only, not deeper causes.
            if (exception instanceof TransactionTooLargeException || exception.getCause() instanceof TransactionTooLargeException) {
                int position = parcel.dataPosition();
                int totalSize = parcel.dataSize();
                try {
                    if (totalSize >= PARCEL_SIZE_THRESHOLD) {
                        if (!StabilityGuardJniBridge.isSoLoadSuccessful()) {
                            // This early return still runs the finally block, so the read position
                            // is restored on every path.
                            return;
                        }
                        SGLogger.i(TAG, "Big parcel size:" + totalSize);
                        dumpParcelForBytes(parcel);
                    }
                } finally {
                    // dumping moves the read position, so restore it for the caller
                    parcel.setDataPosition(position);
                }
            } else {
                SGLogger.i(TAG, "Other exception:" + exception);
            }

        }
    }
}
