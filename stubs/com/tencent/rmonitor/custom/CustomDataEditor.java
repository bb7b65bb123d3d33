// Replacement for the APM SDK's custom-data store (outside SDK): string, number, string-array and user
// parameters kept in memory.
package com.tencent.rmonitor.custom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stored values are only read back through the getters; nothing here attaches them to any
 * report.
 */
public class CustomDataEditor implements ICustomDataEditorForIssue {
    private final Map<String, String> mStrings = new HashMap<>();
    private final Map<String, Double> mNumbers = new HashMap<>();
    private final Map<String, List<String>> mArrays = new HashMap<>();
    private final Map<String, String> mUserData = new HashMap<>();

    @Override
    public synchronized boolean addStringToSequence(String key, String value) {
        return addStringToStringArrayParam(key, value);
    }

    @Override
    public synchronized boolean addStringToStringArrayParam(String key, String value) {
        if (key == null || value == null) {
            return false;
        }
        mArrays.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        return true;
    }

    @Override
    public synchronized double getNumberParam(String key) {
        Double value = mNumbers.get(key);
        return value == null ? 0 : value;
    }

    @Override
    public synchronized List<String> getStringArrayParam(String key) {
        List<String> values = mArrays.get(key);
        return values == null ? null : new ArrayList<>(values);
    }

    @Override
    public synchronized String getStringParam(String key) {
        return mStrings.get(key);
    }

    @Override
    public synchronized boolean putNumberParam(String key, double value) {
        if (key == null) {
            return false;
        }
        mNumbers.put(key, value);
        return true;
    }

    @Override
    public synchronized boolean putStringParam(String key, String value) {
        if (key == null) {
            return false;
        }
        mStrings.put(key, value);
        return true;
    }

    @Override
    public synchronized boolean removeStringFromStringArrayParam(String key, String value) {
        List<String> values = mArrays.get(key);
        return values != null && values.remove(value);
    }

    @Override
    public synchronized boolean putUserData(String key, String value) {
        if (key == null) {
            return false;
        }
        mUserData.put(key, value);
        return true;
    }

    @Override
    public synchronized String getUserData(String key) {
        String value = mUserData.get(key);
        return value == null ? "" : value;
    }
}
