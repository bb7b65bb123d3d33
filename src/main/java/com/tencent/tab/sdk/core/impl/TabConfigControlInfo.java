/*
 * Mutable holder for server control values, read and written from several threads: every getter
 * and the bulk update take this object's lock, so updatePropertyValue replaces all four fields
 * together and a reader never sees a mix of old and new. generateDefaultPropertyValue and
 * resetControlInfo restore the defaults: no reporting, a roll interval of 600 and a report
 * interval of 60.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.pbdata.ControlData;

/**
 * 服务端下发的控制信息：是否上报、轮询间隔（秒）、上报间隔（秒）及原始 ControlData。
 */
final class TabConfigControlInfo {
    private static final boolean DEFAULT_ENABLE_REPORT = false;
    private static final int DEFAULT_ROLL_INTERVAL = 600;
    private static final int DEFAULT_REPORT_INTERVAL = 60;

    @Nullable
    private ControlData mData;
    private boolean mIsEnableReport = DEFAULT_ENABLE_REPORT;
    private int mRollInterval = DEFAULT_ROLL_INTERVAL;
    private int mReportInterval = DEFAULT_REPORT_INTERVAL;

    /**
     * Values are stored as given with no range check, so a zero or negative interval is kept as
     * is.
     */
    synchronized void updatePropertyValue(@Nullable ControlData data, boolean enableReport, int rollInterval,
                                          int reportInterval) {
        mData = data;
        mIsEnableReport = enableReport;
        mRollInterval = rollInterval;
        mReportInterval = reportInterval;
    }

    synchronized void generateDefaultPropertyValue() {
        updatePropertyValue(null, DEFAULT_ENABLE_REPORT, DEFAULT_ROLL_INTERVAL, DEFAULT_REPORT_INTERVAL);
    }

    /**
     * Not synchronized itself; it delegates to the synchronized default setter, which takes the
     * same lock again through updatePropertyValue, and that nested locking works because Java
     * monitors are reentrant.
     */
    void resetControlInfo() {
        generateDefaultPropertyValue();
    }

    @Nullable
    synchronized ControlData getData() {
        return mData;
    }

    synchronized boolean isEnableReport() {
        return mIsEnableReport;
    }

    synchronized int getRollInterval() {
        return mRollInterval;
    }

    synchronized int getReportInterval() {
        return mReportInterval;
    }

    /**
     * Two holders are equal when all three settings match and their ControlData compare equal
     * through TabUtils.objectEquals; hashCode uses the same four fields, keeping the two
     * consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TabConfigControlInfo that = (TabConfigControlInfo) o;
        return mIsEnableReport == that.mIsEnableReport
                && mRollInterval == that.mRollInterval
                && mReportInterval == that.mReportInterval
                && TabUtils.objectEquals(mData, that.mData);
    }

    @Override
    public int hashCode() {
        return TabUtils.objectHash(mData, mIsEnableReport, mRollInterval, mReportInterval);
    }

    @NonNull
    @Override
    public String toString() {
        // mData is left out of the text.
        return "TabConfigControlInfo{enableReport=" + mIsEnableReport + ", rollInterval=" + mRollInterval
                + ", reportInterval=" + mReportInterval + "}";
    }
}
