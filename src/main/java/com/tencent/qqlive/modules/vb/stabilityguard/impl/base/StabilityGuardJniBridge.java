package com.tencent.qqlive.modules.vb.stabilityguard.impl.base;

import android.os.Parcel;

/**
 * The stability guard's native side (library "stabilityguard"): process CPU times and parcel
 * capture. Without the library every call answers "not available".
 */
public class StabilityGuardJniBridge {
    private static final boolean SO_LOADED = load();

    private static boolean load() {
        try {
            System.loadLibrary("stabilityguard");
            return true;
        } catch (Throwable e) {
            SGLogger.e("StabilityGuardJniBridge", e);
            return false;
        }
    }

    public static boolean isSoLoadSuccessful() {
        return SO_LOADED;
    }

    /** User and system CPU time of this process; null without the library. */
    public static long[] getCpuUTimeAndSTime() {
        return SO_LOADED ? nativeGetCpuUTimeAndSTime() : null;
    }

    /** Starts watching binder parcels; false without the library. */
    public static boolean nativeInitParcelMonitor() {
        return SO_LOADED && nativeInit();
    }

    /** The parcel's bytes; null without the library. */
    public static byte[] nativeParcelMarshall(Parcel parcel) {
        return SO_LOADED ? nativeMarshall(parcel) : null;
    }

    private static native long[] nativeGetCpuUTimeAndSTime();

    private static native boolean nativeInit();

    private static native byte[] nativeMarshall(Parcel parcel);
}
