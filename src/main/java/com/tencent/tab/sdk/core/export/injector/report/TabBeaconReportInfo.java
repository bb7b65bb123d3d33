/*
 * Immutable Beacon event built through a self-typed Builder: a subclass supplies a builder
 * extending Builder that returns itself from getSelf, so chained setters keep the subclass type,
 * and implements build by calling the protected constructor. The constructor normalizes missing
 * values so the @NonNull getters hold: a null app key or event name becomes an empty string, null
 * params an empty map. putReportParam is a helper for subclasses that fill a params map.
 */
package com.tencent.tab.sdk.core.export.injector.report;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.Map;

/**
 * Beacon 事件上报信息：appKey、事件名、参数与发送方式。
 */
public abstract class TabBeaconReportInfo {
    @NonNull
    private final String mAppKey;
    @NonNull
    private final String mEventName;
    @NonNull
    private final Map<String, String> mEventParams;
    private final boolean mIsRealTime;
    private final boolean mIsSuccess;

    protected TabBeaconReportInfo(@NonNull Builder builder) {
        mAppKey = builder.mAppKey == null ? "" : builder.mAppKey;
        mEventName = builder.mEventName == null ? "" : builder.mEventName;
        // A non-null map is stored as the same reference, so later changes to the caller's map
        // show through getEventParams.
        mEventParams = builder.mEventParams == null
                ? Collections.<String, String>emptyMap() : builder.mEventParams;
        mIsRealTime = builder.mIsRealTime;
        mIsSuccess = builder.mIsSuccess;
    }

    /**
     * An empty key or value is left out of the params.
     */
    protected static void putReportParam(@NonNull Map<String, String> params, @Nullable String key,
                                         @Nullable String value) {
        // TextUtils.isEmpty treats null and the empty string alike, so putReportParam(p, "k",
        // null) and putReportParam(p, "k", "") both leave p unchanged; an entry already under that
        // key is not removed either.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        params.put(key, value);
    }

    @NonNull
    public String getAppKey() {
        return mAppKey;
    }

    @NonNull
    public String getEventName() {
        return mEventName;
    }

    @NonNull
    public Map<String, String> getEventParams() {
        return mEventParams;
    }

    public boolean isRealTime() {
        return mIsRealTime;
    }

    public boolean isSuccess() {
        return mIsSuccess;
    }

    @NonNull
    @Override
    public String toString() {
        return "TabBeaconReportInfo{appKey=" + mAppKey + ", eventName=" + mEventName
                + ", eventParams=" + mEventParams + ", realTime=" + mIsRealTime + ", success=" + mIsSuccess + "}";
    }

    /**
     * SelfBuilder is the concrete builder type and Info the product type; together they let a
     * chain such as appKey(a).eventName(b) end in the subclass builder's own build.
     */
    protected abstract static class Builder<SelfBuilder extends Builder<SelfBuilder, Info>,
            Info extends TabBeaconReportInfo> {
        private String mAppKey;
        private String mEventName;
        private Map<String, String> mEventParams;
        private boolean mIsRealTime;
        private boolean mIsSuccess;

        public SelfBuilder appKey(String appKey) {
            mAppKey = appKey;
            return getSelf();
        }

        public SelfBuilder eventName(String eventName) {
            mEventName = eventName;
            return getSelf();
        }

        public SelfBuilder eventParams(Map<String, String> eventParams) {
            mEventParams = eventParams;
            return getSelf();
        }

        public SelfBuilder realTime(boolean realTime) {
            mIsRealTime = realTime;
            return getSelf();
        }

        public SelfBuilder success(boolean success) {
            mIsSuccess = success;
            return getSelf();
        }

        @NonNull
        protected abstract Info build();

        @NonNull
        protected abstract SelfBuilder getSelf();
    }
}
