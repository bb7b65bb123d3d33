package com.tencent.submarine.business.qrcodewrapper;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.qbar.scan.ScanController;
import com.tencent.qbar.scan.ScanResult;
import com.tencent.submarine.business.qrcodewrapper.request.SubmarineQrCodeCheckRequester;
import com.tencent.submarine.business.route.ActionUtils;

import java.util.List;

/**
 * The app's scan screen (route BarcodeScan): the server checks a scanned code (SubmarineQrCodeCheckRequester); a code
 * that it answers with an action is opened, any other code is shown.
 */
public class SubmarineScanController extends ScanController {
    /** Held here: the requester keeps its listener weakly. */
    private SubmarineQrCodeCheckRequester.QRCodeListener checkListener;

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
        checkListener = result -> activity.runOnUiThread(() -> {
            if (result != null && result.getUrl() != null) {
                ActionUtils.doAction(activity, result.getUrl());
                activity.finish();
            } else {
                Toast.makeText(activity, data, Toast.LENGTH_LONG).show();
            }
        });
        new SubmarineQrCodeCheckRequester(data, checkListener).sendRequest();
        return true;
    }

    @Override
    protected void onBarcodeNotFoundInPhoto() {
    }
}
