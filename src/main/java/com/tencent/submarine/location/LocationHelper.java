package com.tencent.submarine.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.qqlive.modules.vb.location.export.IVBLocationCallBack;
import com.tencent.qqlive.modules.vb.location.export.VBLocationInfo;
import com.tencent.qqlive.modules.vb.location.service.IVBLocationService;
import com.tencent.submarine.basic.kv.config.KVLong;
import com.tencent.submarine.basic.log.QQLiveLog;

/**
 * The launch chain's location step: the location service gets a callback that logs its results,
 * and the answer says whether the app should ask for the location permission now: only when it
 * lacks the permission and the last ask is at least intervalHours ago (the ask time is then kept).
 */
public class LocationHelper {
    private static final String TAG = "LocationHelper";
    private static final long HOUR_MS = 60 * 60 * 1000L;
    private static final KVLong KV_LAST_ASK_TIME = new KVLong("location_permission_last_ask_time", 0L);

    private static final IVBLocationCallBack LOG_CALLBACK = new IVBLocationCallBack() {
        @Override
        public void onLocationInfoUpdated(VBLocationInfo locationInfo) {
            QQLiveLog.i(TAG, "location updated");
        }

        @Override
        public void onLocationInfoUpdateFailed(int errorCode, String errorMsg) {
            QQLiveLog.i(TAG, "location failed: " + errorCode + " " + errorMsg);
        }
    };

    public static boolean registerLocationCallback(Context context, IVBLocationService locationService,
                                                   double intervalHours) {
        if (locationService != null) {
            locationService.registerCallBack(LOG_CALLBACK);
        }
        if (context == null || hasPermission(context)) {
            return false;
        }
        long now = System.currentTimeMillis();
        if (now - KV_LAST_ASK_TIME.get() < intervalHours * HOUR_MS) {
            return false;
        }
        KV_LAST_ASK_TIME.put(now);
        return true;
    }

    private static boolean hasPermission(Context context) {
        return context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
