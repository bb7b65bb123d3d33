package com.tencent.submarine.resourcemonitor;

import android.app.Activity;

import com.tencent.submarine.basic.log.QQLiveLog;

/**
 * Watches the process's resources while a page is in front: start takes the memory and thread
 * count of the page's scene, stop logs how much they grew until then.
 */
public class ResourceMonitorManager {
    private static final String TAG = "ResourceMonitorManager";

    private static String sScene;
    private static long sStartMemory;
    private static int sStartThreads;

    public static synchronized void start(Activity activity, String scene) {
        sScene = (activity == null ? "" : activity.getClass().getSimpleName() + "/") + scene;
        sStartMemory = usedMemory();
        sStartThreads = Thread.activeCount();
    }

    public static synchronized void stop() {
        if (sScene == null) {
            return;
        }
        QQLiveLog.i(TAG, sScene + ": memory +" + (usedMemory() - sStartMemory) / 1024 + "KB, threads +"
                + (Thread.activeCount() - sStartThreads));
        sScene = null;
    }

    private static long usedMemory() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.totalMemory() - runtime.freeMemory();
    }
}
