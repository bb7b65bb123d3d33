// Replacement for the APM SDK's looper-lag callback (outside SDK): called before a lag is reported.
package com.tencent.rmonitor.base.plugin.listener;

import com.tencent.rmonitor.base.meta.LooperMeta;

public interface ILooperListener {
    void onBeforeReport(LooperMeta meta);
}
