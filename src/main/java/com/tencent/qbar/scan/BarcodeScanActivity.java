/*
 * Connects the camera scanning base activity to a pluggable ScanController whose class must be
 * stored in the static controllerClass before launch. preOnCreate builds the controller and
 * applies its theme, onCreate inflates the controller's layout and hands it this activity, and
 * later lifecycle calls, activity results and decoded barcodes are forwarded to it. It also
 * reports scan timing: the start time is taken after setup, and if no non-empty result arrived
 * before destroy the elapsed time is reported as a possible failure.
 */
package com.tencent.qbar.scan;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.MotionEvent;

import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qt.barcode.BarCodeReportHelper;
import com.tencent.qt.barcode.LogHelper;

import java.util.List;

public class BarcodeScanActivity extends ScanActivity {

    private final String TAG = "BarcodeScanActivity";

    /**
     * Instantiated with newInstance, so the class needs an accessible no-argument constructor.
     */
    public static Class<? extends ScanController> controllerClass;

    private ScanController scanController;

    private long scanStartTs;

    /**
     * Turns true on the first non-empty result and is never reset; onDestroy reads it to decide
     * whether to report a possible failure.
     */
    private boolean isGetScanResult = false;

    private int getActivityLayoutId() {
        return scanController.getCameraLayout();
    }

    private boolean init() {
        if (scanController == null) {
            return false;
        }

        scanController.onCreate(this);

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        scanController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected boolean onCreate() {
        // The controller is non-null here, because a null controller makes preOnCreate return
        // false and the base onCreate then stops before calling this method.
        setContentView(getActivityLayoutId());

        if (!init()) {
            finish();
            return false;
        }

        // For example, if the activity is destroyed 4200 ms after this point with no result,
        // scanPossibleFail receives 4200.
        scanStartTs = System.currentTimeMillis();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Reached when preOnCreate found no controller and finished the activity.
        if (scanController == null) {
            return;
        }

        scanController.onDestroy(this);

        if (!isGetScanResult) {
            long scanDuration = System.currentTimeMillis() - scanStartTs;
            BarCodeReportHelper.scanPossibleFail(scanDuration);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        BarCodeReportHelper.barcodeScanActivityOnPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BarCodeReportHelper.barcodeScanActivityOnResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        scanController.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart and onStop use the controller without a null check; when preOnCreate finishes
        // the activity from within onCreate, Android goes straight to onDestroy and skips these.
        scanController.onStop();
    }

    @Override
    protected boolean preOnCreate() {
        try {
            if (controllerClass != null) {
                scanController = controllerClass.newInstance();
            }

            // If controllerClass is null or newInstance fails, scanController stays null and this
            // line throws a NullPointerException, which is caught and logged; the null check below
            // then finishes the activity.
            int theme = scanController.getTheme();
            // A theme of 0 means keep the theme the activity already has.
            if (theme != 0) {
                setTheme(theme);
            }
        } catch (Exception e) {
            LogHelper.e(TAG, "preOnCreate exception");
            LogHelper.printStackTrace(e);
        }

        if (scanController == null) {
            finish();
            return false;
        }

        return true;
    }

    @Override
    protected void showResult(List<ScanResult> results, long ts) {
        // The controller is told first, then success is reported with the decode timestamp passed
        // down from afterDecode.
        scanController.onBarcodeFound(results);
        BarCodeReportHelper.scanSuccess(results, ts);
        if (results.size() > 0) {
            if (!isGetScanResult) {
                isGetScanResult = true;
            }
        }
    }

    @Override
    public void switchFlashlight(boolean open) {
        // Uses the camera field inherited from ScanActivity.
        camera.switchFlashlight(open);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        final boolean result = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, result, false);
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
