/*
 * Interface with start and stop calls for a network state monitor.
 */
package com.tencent.qqlive.modules.vb.networkservice.impl;

public interface NetworkStateMonitor {
    void start();

    void stop();
}
