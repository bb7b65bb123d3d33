/*
 * Checks two quality-report paths by reading what Robolectric's ShadowLog captured. The 64-bit
 * launch task must log its event id and its parameter set to true under BeaconReport. A report
 * with an empty event id and no parameters must be logged as failed under QualityReport.
 */
package com.tencent.submarine.business.qualityreport;

import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.tencent.submarine.init.task.all.Device64BitReportTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.stream.Collectors;

/**
 * Quality report: the launch task reports whether the device is 64-bit; a report the reporter refuses is logged.
 */
@RunWith(RobolectricTestRunner.class)
public class QualityReportTest {
    /**
     * Joins every message logged under the tag with newlines, so that a single contains() check
     * looks across all of them.
     */
    private static String logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.joining("\n"));
    }

    @Test
    public void launchTaskReportsWhetherTheDeviceIs64Bit() {
        // With one 64-bit ABI listed the device counts as 64-bit, so the logged parameter must
        // read =true.
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_64_BIT_ABIS", new String[]{"arm64-v8a"});
        assertTrue(new Device64BitReportTask().execute());
        String log = logs("BeaconReport");
        assertTrue(log, log.contains(QualityReportConstants.QUALITY_EVENT_ID_IS64BIT)
                && log.contains(QualityReportConstants.QUALITY_EVENT_PARAM_DEVICE_IS64BIT + "=true"));
    }

    @Test
    public void aRefusedReportIsLogged() {
        // An empty event id with an empty map is the input this test uses to make the reporter
        // refuse.
        QualityReport.reportQualityEvent("", new HashMap<>());
        assertTrue(logs("QualityReport").contains("reportWithBeacon failed"));
    }
}
