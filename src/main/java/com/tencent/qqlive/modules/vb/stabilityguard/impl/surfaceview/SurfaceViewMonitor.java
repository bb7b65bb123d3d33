package com.tencent.qqlive.modules.vb.stabilityguard.impl.surfaceview;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tencent.qqlive.modules.vb.stabilityguard.impl.base.SGLogger;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stability guard for SurfaceViews: the first time a SurfaceView's holder is asked for, a callback
 * is added that logs its surface being created, changed and destroyed, so that a crash around the
 * surface can be told from the log. Each view is watched once.
 */
public class SurfaceViewMonitor {
    private static final String TAG = "SurfaceViewMonitor";
    private static final Map<SurfaceView, Boolean> sMonitored = Collections.synchronizedMap(new WeakHashMap<>());

    public static void startMonitorSurfaceView(SurfaceView view) {
        if (view == null || sMonitored.put(view, Boolean.TRUE) != null) {
            return;
        }
        final String name = view.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(view));
        view.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                SGLogger.i(TAG, "surfaceCreated: " + name);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                SGLogger.i(TAG, "surfaceChanged: " + name + " " + width + "x" + height);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                SGLogger.i(TAG, "surfaceDestroyed: " + name);
            }
        });
    }
}
