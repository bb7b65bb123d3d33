/*
 * Typed tunnel data handler; getDataClass exposes the class of T alongside process.
 */
package com.tencent.qqlive.modules.vb.push.export;

public interface IVBTunnelDataProcessor<T> {

    Class<T> getDataClass();
    void process(VBTunnelData<T> vbTunnelData);
}
