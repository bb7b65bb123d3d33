/*
 * Defines the Binder contract between login clients and a login daemon: clients register a
 * listener object and send operations through invoke, each identified by an int type and carrying
 * a Bundle. Stub is the receiving side, decoding each transaction in onTransact and calling the
 * abstract methods that a concrete daemon implements. Proxy is the sending side, writing the same
 * fields in the same order and blocking until the reply comes back. Both sides rely on the shared
 * descriptor string and transaction codes, so changing either must happen on both ends at once.
 */
package com.tencent.qqlive.modules.vb.wrapperloginservice;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IWrapperLoginDaemon extends IInterface {

    void registerListener(IWrapperLoginDaemonListener listener) throws RemoteException;

    void unregisterListener(IWrapperLoginDaemonListener listener) throws RemoteException;

    /**
     * The type picks the operation; the Bundle may be null in either direction, and the null state
     * crosses the process boundary intact.
     */
    Bundle invoke(int type, Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements IWrapperLoginDaemon {
        /**
         * Written first by every Proxy call and checked by enforceInterface, so a caller using
         * another descriptor is rejected before any field is read.
         */
        private static final String DESCRIPTOR = "com.tencent.qqlive.modules.vb.wrapperloginservice.IWrapperLoginDaemon";

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION; reordering them would send calls to the
         * wrong case on a peer built with the old order.
         */
        static final int TRANSACTION_registerListener = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_unregisterListener = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_invoke = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * In the same process queryLocalInterface returns the Stub itself and calls skip
         * parceling; otherwise the IBinder is wrapped in a Proxy.
         */
        public static IWrapperLoginDaemon asInterface(IBinder obj) {
            if (null == obj) {
                return null;
            }

            IInterface queryLocalInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface != null && queryLocalInterface instanceof IWrapperLoginDaemon) {
                return (IWrapperLoginDaemon) queryLocalInterface;
            }

            return new Stub.Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_registerListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder sent by the proxy is read back as null, so registerListener
                    // can receive a null listener.
                    IWrapperLoginDaemonListener listener = IWrapperLoginDaemonListener.Stub.asInterface(data.readStrongBinder());
                    registerListener(listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterListener: {
                    data.enforceInterface(DESCRIPTOR);
                    IWrapperLoginDaemonListener listener = IWrapperLoginDaemonListener.Stub.asInterface(data.readStrongBinder());
                    unregisterListener(listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_invoke: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    Bundle bundle = null;
                    // The proxy writes 1 before a Bundle and 0 for null; this read must mirror
                    // that order or every following field is misread.
                    if (0 != data.readInt()) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    }
                    Bundle response = invoke(type, bundle);
                    reply.writeNoException();
                    if (null != response) {
                        reply.writeInt(1);
                        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking this Bundle
                        // as a reply value.
                        response.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling, which answers the standard system
            // transactions.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IWrapperLoginDaemon {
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
            public void registerListener(IWrapperLoginDaemonListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(null != listener ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_registerListener, data, reply, 0);
                    // Rethrows any exception the remote side recorded in the reply, so it must
                    // come before any reply field is read.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterListener(IWrapperLoginDaemonListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(null != listener ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_unregisterListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle invoke(int type, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    if (null != bundle) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 makes this a blocking call: it waits for the daemon's invoke to
                    // finish and the response to be written.
                    mRemote.transact(TRANSACTION_invoke, data, reply, 0);
                    reply.readException();
                    Bundle response = null;
                    if (0 != reply.readInt()) {
                        response = Bundle.CREATOR.createFromParcel(reply);
                    }
                    return response;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
