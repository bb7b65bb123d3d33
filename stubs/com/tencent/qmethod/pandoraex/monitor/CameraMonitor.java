package com.tencent.qmethod.pandoraex.monitor;

import android.hardware.Camera;

/**
 * Stand-in for the privacy-call monitor SDK (not served): camera opens go straight to the system.
 */
public class CameraMonitor {

    @SuppressWarnings("deprecation")
    public static Camera open(int cameraId) {
        return Camera.open(cameraId);
    }
}
