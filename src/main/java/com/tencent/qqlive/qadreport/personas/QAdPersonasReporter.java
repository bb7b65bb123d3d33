package com.tencent.qqlive.qadreport.personas;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.qqlive.qadconfig.util.QADUtilsConfig;
import com.tencent.qqlive.qadutils.QAdLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's personas report: which of the app packages an ad answer names are installed here.
 */
public class QAdPersonasReporter {
    private static final String TAG = "QAdPersonasReporter";

    /** The installed ones of the given packages (logged as the report); empty when none is given. */
    public static List<String> checkReportJce(List<String> installInfoList) {
        List<String> installed = new ArrayList<>();
        Context context = QADUtilsConfig.getAppContext();
        if (installInfoList == null || context == null) {
            return installed;
        }
        PackageManager pm = context.getPackageManager();
        for (String packageName : installInfoList) {
            try {
                pm.getPackageInfo(packageName, 0);
                installed.add(packageName);
            } catch (PackageManager.NameNotFoundException | RuntimeException e) {
                // not installed
            }
        }
        QAdLog.i(TAG, "personas: installed " + installed + " of " + installInfoList);
        return installed;
    }
}
