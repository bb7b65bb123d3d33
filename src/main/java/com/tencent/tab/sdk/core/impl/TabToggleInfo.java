/*
 * Holds one toggle's decoded data, key and on/off status, built through Builder and compared by
 * those three values only. It also carries per-instance reporting state: whether the get-invoked
 * callback has run, and the time of the last report, which isNeedToReport uses to limit how often
 * reports are allowed.
 */
package com.tencent.tab.sdk.core.impl;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.pbdata.GrayPolicyInfo;
import com.tencent.tab.sdk.pbdata.ToggleInfo;
import com.tencent.tab.sdk.pbdata.ToggleStatus;

@SuppressWarnings({"WeakerAccess", "unused"})
public final class TabToggleInfo {

    public static final ToggleInfo DEFAULT_DATA = null;
    public static final ToggleStatus DEFAULT_STATUS = ToggleStatus.TOGGLE_STATUS_OFF;
    public static final String DEFAULT_KEY = "default";

    public static final long DEFAULT_DATA_VERSION = 0;

    private final ToggleInfo mData;
    @NonNull
    private final String mKey;
    @NonNull
    private final ToggleStatus mStatus;

    // Guards the check-and-set of mLastReportTime in isNeedToReport; the volatile fields are read
    // without it.
    private final Object mLastReportTimeLock;
    private volatile boolean mIsHadCallBackGetInvoked;
    private volatile long mLastReportTime;

    // Equality leaves out the reporting state, so two entries with the same data, key and status
    // match even if only one has been reported; hashCode uses the same three values.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TabToggleInfo that = (TabToggleInfo) o;

        return TabUtils.objectEquals(mData, that.mData)
                && TabUtils.objectEquals(mKey, that.mKey)
                && mStatus == that.mStatus;
    }

    @Override
    public int hashCode() {
        return TabUtils.objectHash(mData, mKey, mStatus);
    }

    @Override
    public String toString() {
        return "TabToggleInfo {" +
                "  mData = " + (mData == null ? "null" : "value") +
                ", mKey = " + mKey +
                ", mStatus = " + mStatus +
                "  }";
    }

    private TabToggleInfo(@NonNull Builder builder) {
        mData = builder.mData;
        mKey = builder.mKey;
        mStatus = builder.mStatus;

        mLastReportTimeLock = new Object();
    }

    ToggleInfo getData() {
        return mData;
    }

    @Nullable
    public String getExperimentId() {
        return mData != null
                && mData.exp_data != null
                && mData.exp_data.sGrayPolicyId != null ? String.valueOf(mData.exp_data.sGrayPolicyId) : null;
    }

    @Nullable
    public String getExperimentName() {
        return mData != null
                && mData.exp_data != null ? mData.exp_data.expName : null;
    }

    @NonNull
    public String getKey() {
        return mKey;
    }

    // Returns the ordinal of the status inside mData, not mStatus, as a string; null when mData or
    // its status is null.
    @Nullable
    public String getStatus() {
        return mData != null
                && mData.status != null ? String.valueOf(mData.status.ordinal()) : null;
    }

    boolean isNeedToCallBackGetInvoked() {
        return !mIsHadCallBackGetInvoked;
    }

    // reportInterval is in seconds, and zero or less always allows a report. Otherwise a report is
    // allowed once the interval has passed since the last one, checked again under the lock so
    // only one of several racing threads gets true. Example: 60 gives 60000 ms, and a last report
    // at 10000 ms with now at 50000 ms gives 40000 < 60000, so false. mLastReportTime starts at 0,
    // so the first check measures from boot.
    boolean isNeedToReport(final long reportInterval) {
        if (reportInterval <= 0) {
            mLastReportTime = SystemClock.elapsedRealtime();
            return true;
        }

        long reportIntervalMillis = reportInterval * 1000;
        long timeMillis = SystemClock.elapsedRealtime();
        if (timeMillis - mLastReportTime < reportIntervalMillis) {
            return false;
        }

        synchronized (mLastReportTimeLock) {
            if (timeMillis - mLastReportTime < reportIntervalMillis) {
                return false;
            }

            mLastReportTime = SystemClock.elapsedRealtime();
        }

        return true;
    }

    public boolean isOnStatus() {
        return ToggleStatus.TOGGLE_STATUS_ON == mStatus;
    }

    public void setHadCallBackGetInvoked(boolean isHadCallBackGetInvoked) {
        mIsHadCallBackGetInvoked = isHadCallBackGetInvoked;
    }

    @SuppressWarnings("WeakerAccess")
    public static class Builder {

        /**
         * Unset fields keep these defaults: null data, off status and the key "default".
         */
        private ToggleInfo mData = DEFAULT_DATA;
        @NonNull
        private ToggleStatus mStatus = DEFAULT_STATUS;
        @NonNull
        private String mKey = DEFAULT_KEY;

        public TabToggleInfo build() {
            return new TabToggleInfo(this);
        }

        public Builder data(ToggleInfo data) {
            mData = data;
            return this;
        }

        public Builder key(@NonNull String key) {
            mKey = key;
            return this;
        }

        public Builder status(@NonNull ToggleStatus status) {
            mStatus = status;
            return this;
        }
    }
}
