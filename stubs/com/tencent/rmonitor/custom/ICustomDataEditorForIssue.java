// Replacement for the APM SDK's custom-data editor of issue reports (outside SDK): adds user data.
package com.tencent.rmonitor.custom;

public interface ICustomDataEditorForIssue extends ICustomDataEditor {
    boolean putUserData(String key, String value);

    String getUserData(String key);
}
