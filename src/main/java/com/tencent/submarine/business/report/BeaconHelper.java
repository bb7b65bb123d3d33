/*
 * Starts the Beacon analytics reporter with the given context and the quality-report app key, so
 * events can be sent later.
 */
package com.tencent.submarine.business.report;

import android.content.Context;

import com.tencent.beacon.event.open.BeaconReport;
import com.tencent.submarine.business.qualityreport.QualityReportConstants;

/**
 * Starts the analytics reporter with the app's key.
 */
public class BeaconHelper {
    public static void initBeacon(Context context) {
        BeaconReport.getInstance().start(context, QualityReportConstants.QUALITY_APP_KEY);
    }
}
