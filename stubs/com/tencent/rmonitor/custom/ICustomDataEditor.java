// Replacement for the APM SDK's custom-data editor interface (outside SDK).
package com.tencent.rmonitor.custom;

import java.util.List;

public interface ICustomDataEditor {
    boolean addStringToSequence(String key, String value);

    boolean addStringToStringArrayParam(String key, String value);

    double getNumberParam(String key);

    List<String> getStringArrayParam(String key);

    String getStringParam(String key);

    boolean putNumberParam(String key, double value);

    boolean putStringParam(String key, String value);

    boolean removeStringFromStringArrayParam(String key, String value);
}
