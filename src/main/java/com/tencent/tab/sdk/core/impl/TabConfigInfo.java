/*
 * Holds one remote configuration entry and turns its raw string value into typed results.
 * Instances are made through the nested Builder. Each no-argument typed getter picks its fallback
 * from the stored default only when that default has exactly the matching boxed type. It then
 * parses the string and returns the fallback on any exception. Equality and hashing use the item
 * data, key and value. Each instance also keeps its own report-timing and callback-flag state
 * behind package-private methods.
 */
package com.tencent.tab.sdk.core.impl;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.tencent.tab.sdk.core.export.api.ITabConfigData;
import com.tencent.tab.sdk.pbdata.GrayPolicyInfo;
import com.tencent.tab.sdk.pbdata.RconfigItem;

import java.nio.charset.Charset;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TabConfigInfo {

    /**
     * Collects the four inputs. Any setter that is not called leaves its field at the matching
     * DEFAULT_ constant, and all of those constants are null.
     */
    public static class Builder {
        private RconfigItem mData = DEFAULT_DATA;
        private String      mKey  = DEFAULT_KEY;
        private String      mValue = DEFAULT_VALUE;
        private Object      mDefaultValue = DEFAULT_DEFAULT_VALUE;

        public TabConfigInfo build() {
            return new TabConfigInfo(this);
        }

        public Builder data(RconfigItem value) {
            this.mData = value;
            return this;
        }

        public Builder defaultValue(Object value) {
            this.mDefaultValue = value;
            return this;
        }

        public Builder key(String value) {
            this.mKey = value;
            return this;
        }

        public Builder value(String value) {
            this.mValue = value;
            return this;
        }
    }

    private static final String BYTES_CHARSET_NAME = "UTF-8";

    public static final RconfigItem DEFAULT_DATA = null;
    public static final Object DEFAULT_DEFAULT_VALUE = null;
    public static final long DEFAULT_DATA_VERSION = 0;
    public static final String DEFAULT_KEY = null;
    public static final String DEFAULT_VALUE = null;

    /**
     * Both patterns match the whole string and ignore case, so "YES" or "On" read as true. The
     * trailing empty alternative in the false pattern makes an empty value read as false.
     */
    private static final Pattern REGEX_PATTERN_TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern REGEX_PATTERN_FALSE = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);

    private final RconfigItem mData;
    private final String                    mKey;
    /**
     * Guards the compare-and-stamp in isNeedToReport, so two threads cannot both see the interval
     * as elapsed and both report.
     */
    private final Object                    mLastReportTimeLock;
    private volatile long                   mLastReportTime;
    /**
     * Starts false, so isNeedToCallBackGetInvoked returns true until
     * setHadCallBackGetInvoked(true) is called. It is volatile so a write on one thread is seen by
     * readers on others.
     */
    private volatile boolean                mIsHadCallBackGetInvoked;
    private final String mValue;
    private final Object   mDefaultValue;

    private boolean getDefaultBooleanValue() {
        return mDefaultValue instanceof Boolean ? (boolean) mDefaultValue : false;
    }

    private byte[] getDefaultBytesValue() {
        return mDefaultValue instanceof byte[] ? (byte[]) mDefaultValue : ITabConfigData.DEFAULT_VALUE_BYTES;
    }

    /**
     * Only a Double default is used. A Float default gives 0.0 here, because instanceof Double
     * fails for a boxed Float.
     */
    private double getDefaultDoubleValue() {
        return mDefaultValue instanceof Double ? (double) mDefaultValue : 0.0;
    }

    private float getDefaultFloatValue() {
        return mDefaultValue instanceof Float ? (float) mDefaultValue : 0.0f;
    }

    private int getDefaultIntValue() {
        return mDefaultValue instanceof Integer ? (int) mDefaultValue : 0;
    }

    private JSONArray getDefaultJSONArrayValue() {
        return mDefaultValue instanceof JSONArray ? (JSONArray) mDefaultValue : ITabConfigData.DEFAULT_VALUE_JSON_ARRAY;
    }

    private JSONObject getDefaultJSONObjectValue() {
        return mDefaultValue instanceof JSONObject ? (JSONObject) mDefaultValue : ITabConfigData.DEFAULT_VALUE_JSON_OBJECT;
    }

    /**
     * Only a Long default is used. An Integer default such as 5 gives 0 here, because instanceof
     * Long fails for a boxed Integer.
     */
    private long getDefaultLongValue() {
        return mDefaultValue instanceof Long ? (long) mDefaultValue : 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (TabConfigInfo.class != obj.getClass()) {
            return false;
        }
        // mDefaultValue and the report and callback state are left out, as in hashCode. Two
        // entries with the same data, key and value are therefore equal even if their fallbacks
        // differ.
        TabConfigInfo configInfo = (TabConfigInfo) obj;
        return TabUtils.objectEquals(mData, configInfo.mData)
                && TabUtils.objectEquals(mKey, configInfo.mKey)
                && TabUtils.objectEquals(mValue, configInfo.mValue);
    }

    public boolean getBooleanValue() {
        return getBooleanValue(getDefaultBooleanValue());
    }

    @Deprecated
    public boolean getBooleanValue(boolean defaultValue) {
        // A null value makes matcher throw, and the exception is caught. So null falls back to
        // defaultValue, as does any text that matches neither pattern, such as "maybe".
        try {
            if (REGEX_PATTERN_TRUE.matcher(mValue).matches()) {
                return true;
            }
            if (REGEX_PATTERN_FALSE.matcher(mValue).matches()) {
                return false;
            }
        } catch (Exception e) {
        }
        return defaultValue;
    }

    public byte[] getBytesValue() {
        return getBytesValue(getDefaultBytesValue());
    }

    @Deprecated
    public byte[] getBytesValue(byte[] defaultValue) {
        try {
            // Encodes as UTF-8. The catch covers a null value, which returns the fallback.
            return mValue.getBytes(Charset.forName(BYTES_CHARSET_NAME));
        } catch (Exception e) {
        }
        return defaultValue;
    }

    public String getConditionId() {
        // Returns null rather than a string when either the item or its condition id is absent.
        if (mData != null && mData.condition_id != null) {
            return String.valueOf(mData.condition_id);
        }
        return null;
    }

    RconfigItem getData() {
        return mData;
    }

    public double getDoubleValue() {
        return getDoubleValue(getDefaultDoubleValue());
    }

    @Deprecated
    public double getDoubleValue(double defaultValue) {
        try {
            return Double.parseDouble(mValue);
        } catch (Exception e) {
        }
        return defaultValue;
    }

    public String getExperimentId() {
        if (mData != null && mData.exp_data != null && mData.exp_data.sGrayPolicyId != null) {
            return String.valueOf(mData.exp_data.sGrayPolicyId);
        }
        return null;
    }

    public String getExperimentName() {
        if (mData != null && mData.exp_data != null) {
            return mData.exp_data.expName;
        }
        return null;
    }

    public float getFloatValue() {
        return getFloatValue(getDefaultFloatValue());
    }

    @Deprecated
    public float getFloatValue(float defaultValue) {
        try {
            return Float.parseFloat(mValue);
        } catch (Exception e) {
        }
        return defaultValue;
    }

    public int getIntValue() {
        return getIntValue(getDefaultIntValue());
    }

    @Deprecated
    public int getIntValue(int defaultValue) {
        try {
            // parseInt accepts only a plain decimal within int range. "12" gives 12, while "12.0",
            // "3000000000" or null fall back to defaultValue.
            return Integer.parseInt(mValue);
        } catch (Exception e) {
        }
        return defaultValue;
    }

    public JSONArray getJSONArrayValue() {
        return getJSONArrayValue(getDefaultJSONArrayValue());
    }

    @Deprecated
    public JSONArray getJSONArrayValue(JSONArray defaultValue) {
        try {
            // Any text that is not a JSON array, including a JSON object, throws here and returns
            // the fallback.
            return new JSONArray(mValue);
        } catch (Exception e) {
        }
        return defaultValue;
    }

    public JSONObject getJSONObjectValue() {
        return getJSONObjectValue(getDefaultJSONObjectValue());
    }

    @Deprecated
    public JSONObject getJSONObjectValue(JSONObject defaultValue) {
        try {
            return new JSONObject(mValue);
        } catch (Exception e) {
        }
        return defaultValue;
    }

    public String getKey() {
        return mKey;
    }

    public long getLongValue() {
        return getLongValue(getDefaultLongValue());
    }

    @Deprecated
    public long getLongValue(long defaultValue) {
        try {
            return Long.parseLong(mValue);
        } catch (Exception e) {
        }
        return defaultValue;
    }

    public String getStringValue() {
        return mValue;
    }

    public String getValue() {
        return mValue;
    }

    @Override
    public int hashCode() {
        return TabUtils.objectHash(mData, mKey, mValue);
    }

    boolean isNeedToCallBackGetInvoked() {
        return !mIsHadCallBackGetInvoked;
    }

    /**
     * Returns true and restamps the time at most once per interval, and an interval of zero or
     * less always reports. Example: an interval of 60 gives 60000 ms. With the last stamp at 10000
     * and now at 50000, the gap is 40000, so the result is false; at 70000 the gap is 60000, so it
     * is true. The stamp starts at 0, so the first call reports once elapsedRealtime reaches the
     * interval.
     */
    boolean isNeedToReport(long intervalSeconds) {
        if (intervalSeconds <= 0) {
            mLastReportTime = SystemClock.elapsedRealtime();
            return true;
        }
        long intervalMilliseconds = intervalSeconds * 1000;
        long currentTime = SystemClock.elapsedRealtime();
        if (currentTime - mLastReportTime >= intervalMilliseconds) {
            // The check is repeated under the lock. Of several threads that passed the unlocked
            // check together, only the first to enter restamps and returns true; the others now
            // see a newer stamp.
            synchronized (mLastReportTimeLock) {
                if (currentTime - mLastReportTime >= intervalMilliseconds) {
                    mLastReportTime = SystemClock.elapsedRealtime();
                    return true;
                }
            }
        }
        return false;
    }

    public void setHadCallBackGetInvoked(boolean hadCallBackGetInvoked) {
        mIsHadCallBackGetInvoked = hadCallBackGetInvoked;
    }

    @Override
    public String toString() {
        // Prints only whether mData is present, not its contents.
        return "TabConfigInfo {"
                + "  mData = " + (mData == null ? "null" : "value")
                + ", mKey = " + mKey
                + ", mValue = " + mValue
                + "  }";
    }

    /**
     * Copies the builder's fields. The lock is created per instance, so separate entries never
     * contend with each other.
     */
    private TabConfigInfo(@NonNull Builder builder) {
        mData = builder.mData;
        mKey = builder.mKey;
        mValue = builder.mValue;
        mDefaultValue = builder.mDefaultValue;
        mLastReportTimeLock = new Object();
    }
}
