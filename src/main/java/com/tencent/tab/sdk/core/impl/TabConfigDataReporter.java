/*
 * Queues exposure reports for config infos on the injected report thread, both for lookups done by
 * the SDK and for exposures requested by the caller. Both entry points share one gate,
 * checkParams. They return true only when a task was queued, which does not mean the event was
 * delivered. Each task reaches the report interface through TabWeakTask. When run, it builds the
 * beacon event with TabConfigBeaconReportInfo and passes it to reportBeaconEvent.
 */
package com.tencent.tab.sdk.core.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.injector.report.ITabReport;
import com.tencent.tab.sdk.core.export.injector.thread.ITabThread;

final class TabConfigDataReporter {

    static boolean reportExposeFromSDK(@Nullable ITabReport report, @Nullable ITabThread thread,
                                       @NonNull TabConfigComponentSetting setting, @Nullable TabConfigInfo data,
                                       boolean isUsing, long reportInterval) {
        // The setting's guid is sent as the user id, and reporting is skipped when it is empty.
        String guid = setting.getGuid();
        if (checkParams(report, thread, data, isUsing, reportInterval, guid)) {
            return false;
        }
        // Passing checkParams guarantees that report, thread and data are all non-null here.
        thread.execReportTask(new ReportExposeFromSDKTask(report, setting.getAppId(), guid, data));
        return true;
    }

    static boolean reportExposeFromUser(@Nullable ITabReport report, @Nullable ITabThread thread,
                                        @NonNull TabConfigComponentSetting setting, @Nullable TabConfigInfo data,
                                        boolean isUsing, long reportInterval) {
        String guid = setting.getGuid();
        if (checkParams(report, thread, data, isUsing, reportInterval, guid)) {
            return false;
        }
        // Same flow as the SDK entry point; only the task type, and so the event's source,
        // differs.
        thread.execReportTask(new ReportExposeFromUserTask(report, setting.getAppId(), guid, data));
        return true;
    }

    // region 私有类
    private static boolean checkParams(@Nullable ITabReport report, @Nullable ITabThread thread,
                                       @Nullable TabConfigInfo configInfo,
                                       boolean isUsing, long reportInterval, String guid) {
        // Returns true when the report must be skipped: no reporter or thread, no guid, manager
        // not in use, no info, or isNeedToReport(reportInterval) returning false.
        return report == null || thread == null || TextUtils.isEmpty(guid) || !isUsing ||
                configInfo == null || !configInfo.isNeedToReport(reportInterval);
    }

    /**
     * Holds the app id, user id and config info a report event needs. The reporter itself is
     * obtained through getRef when the task runs.
     */
    private static abstract class ReportTask extends TabWeakTask<ITabReport> {

        @NonNull
        protected final String mAppId;

        @Nullable
        protected final String mUserId;

        @NonNull
        protected final TabConfigInfo mConfigInfo;

        protected ReportTask(ITabReport ref,
                             @NonNull String appId,
                             @Nullable String userId,
                             @NonNull TabConfigInfo configInfo) {
            super(ref);
            this.mAppId = appId;
            this.mUserId = userId;
            this.mConfigInfo = configInfo;
        }
    }

    private static class ReportExposeFromSDKTask extends ReportTask {

        private ReportExposeFromSDKTask(ITabReport ref,
                                        @NonNull String appId,
                                        @Nullable String userId,
                                        @NonNull TabConfigInfo configInfo) {
            super(ref, appId, userId, configInfo);
        }

        @Override
        public void run() {
            ITabReport report = this.getRef();
            // If the reporter is no longer available, the event is dropped with no retry.
            if (report != null) {
                report.reportBeaconEvent(TabConfigBeaconReportInfo.generateExposeFromSDK(mAppId, mUserId, mConfigInfo));
            }
        }
    }

    private static class ReportExposeFromUserTask extends ReportTask {

        private ReportExposeFromUserTask(ITabReport ref,
                                         @NonNull String appId,
                                         @Nullable String userId,
                                         @NonNull TabConfigInfo configInfo) {
            super(ref, appId, userId, configInfo);
        }

        @Override
        public void run() {
            ITabReport report = this.getRef();
            if (report != null) {
                // Mirrors the SDK task, except the event is built as a user-sourced exposure.
                report.reportBeaconEvent(TabConfigBeaconReportInfo.generateExposeFromUser(mAppId, mUserId, mConfigInfo));
            }
        }
    }
    // endregion
}
