package com.tencent.qqlive.modules.vb.transportservice.impl;

/**
 * The threads that the app gives the transport service (see VBTransportExecutors).
 */
public interface IVBTransportExecutors {
    void execute(Runnable runnable);
}
