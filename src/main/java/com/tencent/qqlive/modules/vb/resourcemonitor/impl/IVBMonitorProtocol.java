package com.tencent.qqlive.modules.vb.resourcemonitor.impl;

import android.content.Context;

/**
 * One resource monitor: opened and closed, told when a scene begins and ends, known by its name.
 */
public interface IVBMonitorProtocol {
    void open(Context context);

    void close();

    boolean isStarted();

    void beginScene();

    void endScene();

    String getVBMonitorName();
}
