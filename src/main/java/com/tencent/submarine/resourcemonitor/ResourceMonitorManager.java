/*
 * Runs one set of CPU, FPS and memory monitors at a time, kept in a static list. start builds a
 * logging capture per kind, tagged with the scene, then opens each monitor and begins its scene.
 * stop ends each scene, closes the monitor and empties the list.
 */
package com.tencent.submarine.resourcemonitor;

import android.content.Context;

import com.tencent.qqlive.modules.vb.resourcemonitor.impl.capture.IVBDataCapture;
import com.tencent.qqlive.modules.vb.resourcemonitor.impl.monitor.VBBaseMonitor;
import com.tencent.qqlive.modules.vb.resourcemonitor.impl.monitor.VBCPUMonitor;
import com.tencent.qqlive.modules.vb.resourcemonitor.impl.monitor.VBFPSMonitor;
import com.tencent.qqlive.modules.vb.resourcemonitor.impl.monitor.VBMemoryMonitor;
import com.tencent.submarine.basic.log.QQLiveLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches CPU, frames and memory while a screen is in front: start opens the three monitors for the
 * screen (their samples go to the log, tagged with the screen), stop closes them. A second start
 * without a stop is ignored.
 */
public class ResourceMonitorManager {
    private static final String TAG = "ResourceMonitor";
    /**
     * A non-empty list means a session is active; start and stop both lock the class to keep that
     * check consistent.
     */
    private static final List<VBBaseMonitor<?>> sMonitors = new ArrayList<>();

    /**
     * Its open, close and dataUpdate only write to the log, prefixed with the scene and the kind.
     */
    private static <T> IVBDataCapture<T> logCapture(String scene, String kind) {
        return new IVBDataCapture<T>() {
            @Override
            public void open() {
                QQLiveLog.i(TAG, scene + " " + kind + " monitor open");
            }

            @Override
            public void close() {
                QQLiveLog.i(TAG, scene + " " + kind + " monitor close");
            }

            @Override
            public void dataUpdate(T data) {
                QQLiveLog.d(TAG, scene + " " + kind + " " + data);
            }
        };
    }

    public static synchronized void start(Context context, String scene) {
        // The first start's scene wins until stop; a later scene name is dropped.
        if (!sMonitors.isEmpty()) {
            return;
        }
        sMonitors.add(new VBCPUMonitor(logCapture(scene, "cpu")));
        sMonitors.add(new VBFPSMonitor(logCapture(scene, "fps")));
        sMonitors.add(new VBMemoryMonitor(logCapture(scene, "memory")));
        for (VBBaseMonitor<?> monitor : sMonitors) {
            // Each monitor is opened with the context before its scene begins.
            monitor.open(context);
            monitor.beginScene();
        }
    }

    public static synchronized void stop() {
        // Runs in the reverse order of start: end the scene, then close. stop without a start does
        // nothing.
        for (VBBaseMonitor<?> monitor : sMonitors) {
            monitor.endScene();
            monitor.close();
        }
        // Emptying the list is what lets the next start run.
        sMonitors.clear();
    }
}
