/*
 * Defines the Binder callback a login daemon uses to push messages back to a registered client,
 * each as an int type plus an optional Bundle. The client extends Stub and implements
 * onServiceMessage; the daemon holds a Proxy obtained through asInterface. Calls are one-way, so
 * the daemon never waits for the client and gets no exception from it.
 */
package com.tencent.qqlive.modules.vb.wrapperloginservice;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IWrapperLoginDaemonListener extends IInterface {

    void onServiceMessage(int type, Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements IWrapperLoginDaemonListener {
        private static final String DESCRIPTOR = "com.tencent.qqlive.modules.vb.wrapperloginservice.IWrapperLoginDaemonListener";

        static final int TRANSACTION_onServiceMessage = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IWrapperLoginDaemonListener asInterface(IBinder obj) {
            if (null == obj) {
                return null;
            }

            IInterface queryLocalInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface != null && queryLocalInterface instanceof IWrapperLoginDaemonListener) {
                return (IWrapperLoginDaemonListener) queryLocalInterface;
            }

            return new Stub.Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                // No reply is written here because the proxy sends this call one-way and passes no
                // reply Parcel.
                case TRANSACTION_onServiceMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    Bundle bundle = null;
                    // Mirrors the proxy's 1/0 marker so that a null Bundle reaches
                    // onServiceMessage as null.
                    if (0 != data.readInt()) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    }
                    onServiceMessage(type, bundle);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IWrapperLoginDaemonListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onServiceMessage(int type, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    if (null != bundle) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY makes transact return without waiting for the client, which is
                    // why the reply argument is null and nothing is read back.
                    mRemote.transact(TRANSACTION_onServiceMessage, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
