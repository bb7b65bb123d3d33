package com.tencent.qqlive.module.push;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The binder that PushService and RemoteService hand out, so that each can bind to the other and
 * see when it dies (ServiceAliveMonitor).
 */
public interface IServiceCallback extends IInterface {
    String getServiceName() throws RemoteException;

    abstract class Stub extends Binder implements IServiceCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
