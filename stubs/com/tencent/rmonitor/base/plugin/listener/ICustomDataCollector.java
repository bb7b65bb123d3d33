// Replacement for the APM SDK's custom-data collector callback (outside SDK).
package com.tencent.rmonitor.base.plugin.listener;

import com.tencent.rmonitor.custom.ICustomDataEditor;

public interface ICustomDataCollector {
    void collectCustomData(String pluginName, String scene, ICustomDataEditor editor);
}
