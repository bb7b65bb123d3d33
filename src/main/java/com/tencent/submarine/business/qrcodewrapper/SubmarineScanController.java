package com.tencent.submarine.business.qrcodewrapper;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.qbar.scan.ScanController;
import com.tencent.qbar.scan.ScanResult;
import com.tencent.submarine.business.route.ActionUtils;

import java.util.List;

/**
 * The app's scan screen (route BarcodeScan): a scanned app link is opened; any other code is shown.
 */
public class SubmarineScanController extends ScanController {
    private static final String APP_LINK = "submarine://";

    @Override
    public int getCameraLayout() {
        return com.tencent.qt.barcode.R.layout.qbar_scan_camera;
    }

    @Override
    public boolean onBarcodeFound(List<ScanResult> barCodeList) {
        Activity activity = getActivity();
        if (activity == null || barCodeList.isEmpty()) {
            return false;
        }
        String data = barCodeList.get(0).getData();
        if (data != null && data.startsWith(APP_LINK)) {
            ActionUtils.doAction(activity, data);
            activity.finish();
        } else {
            Toast.makeText(activity, data, Toast.LENGTH_LONG).show();
        }
        return true;
    }

    @Override
    protected void onBarcodeNotFoundInPhoto() {
    }
}
