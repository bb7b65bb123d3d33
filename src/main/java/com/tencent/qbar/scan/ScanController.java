/*
 * Base for controllers plugged into BarcodeScanActivity: subclasses supply the camera layout, an
 * optional theme and handling of found barcodes, while this class holds the host activity from
 * onCreate until onDestroy. Its inner handler reacts to messages whose what is 1: arg1 0 calls
 * onBarcodeNotFoundInPhoto and arg1 1 reads the dataType and dataInfo strings from the message
 * bundle.
 */
package com.tencent.qbar.scan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.List;

public abstract class ScanController {

    private static final int MAX_WIDTH = 1280;

    private static final int MAX_HEIGHT = 1280;

    private Activity activity;
    private InnerHandler recognizePhotoHandler;

    private boolean destroyed;

    protected Activity getActivity() {
        return activity;
    }

    /**
     * return @activity in default
     * @return android/content/Context
     */
    protected Context getContext() {
        return getActivity();
    }

    /**
     * @return 扫码layout布局
     */
    public abstract int getCameraLayout();

    /**
     * 扫码成功回调
     * @param barCodeList 扫码结果
     */
    public abstract boolean onBarcodeFound(List<ScanResult> barCodeList);

    protected abstract void onBarcodeNotFoundInPhoto();

    protected void switchFlashlight(boolean open) {
        ((BarcodeScanActivity)activity).switchFlashlight(open);
    }

    protected void continueScan() {

    }

    /**
     * 0 leaves the activity's theme unchanged, as checked in BarcodeScanActivity.preOnCreate.
     */
    public int getTheme() {
        return 0;
    }

    public void onCreate(Activity newActivity) {
        activity = newActivity;
        // The no-argument Handler constructor binds to the calling thread's looper, here the main
        // thread since the activity's onCreate calls this.
        recognizePhotoHandler = new InnerHandler();
    }

    public void onDestroy(Activity oldActivity) {
        // Clearing the references keeps the controller from holding the destroyed activity.
        activity = null;
        recognizePhotoHandler = null;
        destroyed = true;
    }

    public void onStart() {

    }

    public void onStop() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    protected void recognizeBarcodeImg(String imgPath) {

    }

    private class InnerHandler extends Handler {

        public InnerHandler() {

        }

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                // Other arg1 values, and messages with any other what, are ignored.
                switch (msg.arg1) {
                    case 1:
                        Bundle bundle = msg.getData();
                        bundle.getString("dataType");
                        bundle.getString("dataInfo");

                        break;
                    case 0:
                        onBarcodeNotFoundInPhoto();
                }
            }
        }
    }
}
