package com.tencent.qqlive.modules.vb.resourcemonitor.impl.capture;

/**
 * Where a monitor's samples go while it is open.
 */
public interface IVBDataCapture<T> {
    void open();

    void close();

    void dataUpdate(T data);
}
