package com.tencent.submarine.business.report;

import android.view.View;

/**
 * Marks views whose subtree the exposure detection skips (loading, error and empty views, player
 * controls) to save the traversal.
 */
public class ViewTraverseOptHelper {

    public static void setElementExposureDetectionDisabledState(View view, boolean disabled) {
        if (view == null) {
            return;
        }
        if (disabled) {
            VideoReportUtils.setElementExposureReportNone(view);
        } else {
            VideoReportUtils.setElementExposureReportAll(view);
        }
    }

    public static boolean isElementExposureDetectionDisabled(View view) {
        VideoReportUtils.ReportInfo info = VideoReportUtils.getReportInfo(view);
        return info != null && VideoReportUtils.POLICY_NONE.equals(info.exposurePolicy);
    }
}
