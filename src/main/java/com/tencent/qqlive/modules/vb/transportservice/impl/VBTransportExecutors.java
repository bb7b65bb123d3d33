/*
 * Static holder that forwards runnables to an injected executor; setExecutorsImpl must be called
 * before execute, since the field starts null.
 */
package com.tencent.qqlive.modules.vb.transportservice.impl;

public class VBTransportExecutors {
    private static IVBTransportExecutors sExecutorsImpl = null;

    public static void execute(Runnable runnable){
        sExecutorsImpl.execute(runnable);
    }

    static void setExecutorsImpl(IVBTransportExecutors executorsImpl){
        sExecutorsImpl = executorsImpl;
    }
}
