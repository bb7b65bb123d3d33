/*
 * Turns exposure-report requests into report tasks on the injected thread implementation. The SDK
 * path and the user path pass the same precondition check and differ only in which report-info
 * generator their task calls. Each entry point returns true only when a task was queued. The
 * report itself happens later, and only if the report implementation is still reachable when the
 * task runs.
 */
package com.tencent.tab.sdk.core.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.injector.report.ITabReport;
import com.tencent.tab.sdk.core.export.injector.report.TabBeaconReportInfo;
import com.tencent.tab.sdk.core.export.injector.thread.ITabThread;

final class TabToggleDataReporter {

    static boolean reportExposeFromSDK(@Nullable ITabReport reportImpl, @Nullable ITabThread threadImpl,
                                       @NonNull TabToggleComponentSetting setting,
                                       @Nullable TabToggleInfo toggleInfo,
                                       boolean isUsing, long reportInterval) {
        final String userId = setting.getGuid();
        // The check returns true when the report must be skipped, so true here means nothing is
        // queued.
        if (checkParams(reportImpl, threadImpl, toggleInfo, isUsing, reportInterval, userId)) {
            return false;
        }

        // The app id and guid are read now and captured in the task, so later changes to the
        // setting don't affect this report.
        threadImpl.execReportTask(new ReportExposeFromSDKTask(reportImpl, setting.getAppId(), userId, toggleInfo));
        return true;
    }

    static boolean reportExposeFromUser(@Nullable ITabReport reportImpl, @Nullable ITabThread threadImpl,
                                         @NonNull TabToggleComponentSetting setting,
                                         @Nullable TabToggleInfo toggleInfo,
                                         boolean isUsing, long reportInterval) {
        final String userId = setting.getGuid();
        if (checkParams(reportImpl, threadImpl, toggleInfo, isUsing, reportInterval, userId)) {
            return false;
        }

        threadImpl.execReportTask(new ReportExposeFromUserTask(reportImpl, setting.getAppId(), userId, toggleInfo));
        return true;
    }

    private static boolean checkParams(@Nullable ITabReport reportImpl,
                                       @Nullable ITabThread threadImpl,
                                       @Nullable TabToggleInfo toggleInfo,
                                       boolean isUsing,
                                       long reportInterval,
                                       String userId) {
        // A report is skipped if either implementation is missing, the guid is empty, the
        // component isn't in use, or the info is null. It is also skipped if the info itself
        // declines a report for this interval.
        return reportImpl == null || threadImpl == null || TextUtils.isEmpty(userId)
                || !isUsing || toggleInfo == null || !toggleInfo.isNeedToReport(reportInterval);
    }

    /**
     * Sends the report built by generateExposeFromSDK for lookups triggered inside the SDK.
     */
    private static class ReportExposeFromSDKTask extends ReportTask {

        private ReportExposeFromSDKTask(ITabReport reportImpl, @NonNull String appid,
                                        @Nullable String userId, @NonNull TabToggleInfo toggleInfo) {
            super(reportImpl, appid, userId, toggleInfo);
        }

        @Override
        public void run() {
            // If the report implementation is no longer reachable, the report is dropped silently.
            final ITabReport reportImpl = getRef();
            if (reportImpl == null) {
                return;
            }

            TabBeaconReportInfo reportInfo = TabToggleBeaconReportInfo.generateExposeFromSDK(mAppId, mUserId, mToggleInfo);
            reportImpl.reportBeaconEvent(reportInfo);
        }

    }

    /**
     * Sends the report built by generateExposeFromUser for reports the user asks for explicitly.
     */
    private static class ReportExposeFromUserTask extends ReportTask {

        private ReportExposeFromUserTask(ITabReport reportImpl, @NonNull String appid,
                                        @Nullable String userId, @NonNull TabToggleInfo toggleInfo) {
            super(reportImpl, appid, userId, toggleInfo);
        }

        @Override
        public void run() {
            final ITabReport reportImpl = getRef();
            if (reportImpl == null) {
                return;
            }

            TabBeaconReportInfo reportInfo = TabToggleBeaconReportInfo.generateExposeFromUser(mAppId, mUserId, mToggleInfo);
            reportImpl.reportBeaconEvent(reportInfo);
        }
    }

    /**
     * Holds the report implementation through TabWeakTask, read back with getRef, together with
     * the values captured when the task was queued.
     */
    private static abstract class ReportTask extends TabWeakTask<ITabReport> {

        @NonNull
        protected final String mAppId;
        @Nullable
        protected final String mUserId;
        @NonNull
        protected final TabToggleInfo mToggleInfo;

        protected ReportTask(ITabReport reference, @NonNull String appId,
                             @Nullable String userId, @NonNull TabToggleInfo toggleInfo) {
            super(reference);
            this.mAppId = appId;
            this.mUserId = userId;
            this.mToggleInfo = toggleInfo;
        }

    }

}
