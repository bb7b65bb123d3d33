// Replacement for the APM SDK's custom-data collector callback of issue reports (outside SDK).
package com.tencent.rmonitor.base.plugin.listener;

import com.tencent.rmonitor.custom.ICustomDataEditorForIssue;

public interface ICustomDataCollectorForIssue {
    void collectCustomData(String pluginName, String scene, ICustomDataEditorForIssue editor);
}
