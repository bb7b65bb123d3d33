/*
 * Contract for passing a monitor's samples, typed by sample class, to registered listeners.
 */
package com.tencent.qqlive.modules.vb.resourcemonitor.impl.monitor;

/**
 * The listeners of a monitor's samples.
 */
interface IDataCallbackProtocol<T> {
    /**
     * Delivers one sample to the registered listeners.
     */
    void notifyDataUpdate(T data);

    void registerDataUpdateListener(VBBaseMonitor.OnDataUpdateListener<T> listener);

    void unRegisterDataUpdateListener(VBBaseMonitor.OnDataUpdateListener<T> listener);
}
