/*
 * Client side of the login daemon. It binds to WrapperLoginDaemon, keeps the returned remote
 * interface in mLoginDaemon, and sends commands through it either synchronously on the caller's
 * thread or asynchronously on its own handler thread. Asynchronous calls wait in a pending list
 * until a connection exists, and each new connection flushes that list. Daemon messages and
 * connection changes go to the single listener set with setListener. Access to the remote
 * interface and the pending list is guarded by the client object's lock.
 */
package com.tencent.qqlive.modules.vb.wrapperloginservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;

final class WrapperLoginDaemonClient {
    private static final String TAG = "WrapperLoginDaemonClient";

    public interface IWrapperLoginDaemonClientInvokeListener {
        /**
         * 内部异步执行 invoke结果后回调该接口
         * @param  result 结果, 可能为空
         */
        void onClientInvoke(Bundle result);
    }

    public interface IWrapperLoginDaemonClientListener {
        void onDaemonConnected();

        void onDaemonDisconnected();

        void onDaemonMessage(int type, Bundle body);
    }

    private Context mAppContext;
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    private IWrapperLoginDaemon mLoginDaemon;
    /**
     * Holds async calls not yet run. invokeAsync fills it, and runPendingRunnable drains it only
     * while a daemon is connected.
     */
    private ArrayList<Runnable> mPendingRunnableList = new ArrayList<>();
    /**
     * Volatile and copied into a local before use, so a listener replaced from another thread is
     * seen without extra locking.
     */
    private volatile IWrapperLoginDaemonClientListener mClientListener;

    /**
     * Registered with the daemon on every connection, so daemon messages arrive here.
     */
    private IWrapperLoginDaemonListener mDaemonListener = new IWrapperLoginDaemonListener.Stub() {
        @Override
        public void onServiceMessage(
                int type,
                Bundle data) throws RemoteException {
            doOnDaemonMessage(type,
                              data);
        }
    };

    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(
                ComponentName name,
                IBinder service) {
            doOnDaemonConnected(name,
                                service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            doOnDaemonDisconnected(name);
        }
    };

    public WrapperLoginDaemonClient(@NonNull Context context) {
        // Keeps the application context when one exists, so the binding is not tied to a
        // shorter-lived context such as an activity.
        mAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;

        initThreadHandler();

        // Only starts binding. mLoginDaemon stays null until onServiceConnected runs, so
        // invokeSync called right after construction can return null.
        ensureLoginDaemon();
    }

    public void setListener(IWrapperLoginDaemonClientListener listener) {
        mClientListener = listener;
    }

    public void invokeAsync(
            final int cmdId,
            final Bundle args,
            final IWrapperLoginDaemonClientInvokeListener listener) {
        ensureLoginDaemon();

        // Runs on the handler thread under the client lock. The result is null when the daemon is
        // gone or the call failed, and the listener is called on that thread while the lock is
        // still held.
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                WrapperLoginLog.d(TAG,
                                  "call pending method:" + cmdId);

                synchronized (WrapperLoginDaemonClient.this) {
                    Bundle result = invokeSync(cmdId,
                                               args);
                    if (listener != null) {
                        listener.onClientInvoke(result);
                    }
                }
            }
        };

        synchronized (WrapperLoginDaemonClient.this) {
            mPendingRunnableList.add(runnable);
            WrapperLoginLog.i(TAG, "invokeAsync" +
                    " pendingRunnableList.size=" + mPendingRunnableList.size() +
                    ", pendingRunnableList=" + mPendingRunnableList);
        }
        // If no daemon is connected yet, this post finds nothing to do, and the runnable waits for
        // doOnDaemonConnected to post again.
        asyncRunPendingRunnable();
    }

    /**
     * Blocks the caller for the remote call while holding the client lock, so sync and async calls
     * run one at a time. Returns null, without retrying, when not connected or when the remote
     * call throws.
     */
    public Bundle invokeSync(
            int cmdId,
            Bundle args) {

        ensureLoginDaemon();

        synchronized (WrapperLoginDaemonClient.this) {

            if (mLoginDaemon == null) return null;

            try {
                Bundle result = mLoginDaemon.invoke(cmdId, args);
                WrapperLoginLog.d(TAG, "invokeSync:" + cmdId);
                return result;
            } catch (Exception e) {
                WrapperLoginLog.e(TAG, e);
            }

            return null;
        }
    }

    private void initThreadHandler() {
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("WrapperLoginDaemonClient");
            mHandlerThread.start();
        }

        if (mHandler == null) {
            mHandler = new Handler(mHandlerThread.getLooper());
        }
    }

    private void asyncRunPendingRunnable() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                runPendingRunnable();
            }
        });
    }

    private void runPendingRunnable() {
        synchronized (WrapperLoginDaemonClient.this) {

            if (mLoginDaemon == null)
                return;

            WrapperLoginLog.i(TAG, " runPendingRunnable, List=" + mPendingRunnableList);

            // Iterates a copy, so removing each finished runnable from the real list cannot
            // disturb the iteration. The same holds when a callback calls invokeAsync again on
            // this thread under the reentrant lock.
            Iterator<Runnable> iterator = new ArrayList<>(mPendingRunnableList).iterator();

            while (iterator.hasNext()) {
                Runnable runnable = iterator.next();

                if (runnable != null) {
                    runnable.run();
                }
                mPendingRunnableList.remove(runnable);
            }
        }
    }

    /**
     * Requests a binding whenever no daemon is held, so every invoke made while disconnected asks
     * for a connection again; a failure to bind is only logged.
     */
    private void ensureLoginDaemon() {
        if (mLoginDaemon != null) {
            return;
        }
        try {
            Intent intent = new Intent(mAppContext, WrapperLoginDaemon.class);
            mAppContext.bindService(intent,
                                    mServiceConnection,
                                    Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            WrapperLoginLog.e(TAG, e);
        }
    }

    private void doOnDaemonMessage(int msgId,
                                   Bundle msgBody) {

        synchronized (WrapperLoginDaemonClient.this) {

            WrapperLoginLog.d(TAG, "onDaemonMessage msgId=" + msgId);

            IWrapperLoginDaemonClientListener listener = mClientListener;
            // Messages without a body are dropped, and nothing is delivered while no listener is
            // set.
            if (msgBody != null && listener != null) {
                listener.onDaemonMessage(msgId,
                                              msgBody);
            }
        }
    }

    private void doOnDaemonConnected(
            final ComponentName name, final IBinder service) {

        WrapperLoginLog.i(TAG, "onDaemonConnected, componentName=" + name);

        IWrapperLoginDaemonClientListener listener;
        synchronized (WrapperLoginDaemonClient.this) {
            // asInterface returns an interface for the remote binder. Our listener is registered
            // on it, and a death recipient is linked so that a daemon process death goes through
            // the same disconnect path as onServiceDisconnected.
            mLoginDaemon = IWrapperLoginDaemon.Stub.asInterface(service);
            try {
                if (mLoginDaemon != null) {
                    mLoginDaemon.registerListener(mDaemonListener);
                }

                service.linkToDeath(new IBinder.DeathRecipient() {
                    @Override
                    public void binderDied() {
                        WrapperLoginLog.d(TAG, "binderDied, componentName="
                                + name);
                        doOnDaemonDisconnected(name);
                    }
                }, 0);

            } catch (RemoteException e) {
                e.printStackTrace();
            }

            listener = mClientListener;
        }

        // Called after the lock is released, so the lock is not held during the listener's
        // callback.
        if (listener != null) {
            listener.onDaemonConnected();
        }

        // Flushes async calls that were queued while disconnected.
        asyncRunPendingRunnable();
    }

    private void doOnDaemonDisconnected(
            ComponentName name) {
        WrapperLoginLog.i(TAG, "onServiceDisconnected, componentName="
                + name);

        IWrapperLoginDaemonClientListener listener;
        synchronized (WrapperLoginDaemonClient.this) {
            // Clearing the reference makes invokeSync return null and keeps async calls queued
            // until the next connection; the next invoke requests a new binding through
            // ensureLoginDaemon.
            mLoginDaemon = null;
            listener = mClientListener;
        }

        if (listener != null) {
            listener.onDaemonDisconnected();
        }
    }
}
