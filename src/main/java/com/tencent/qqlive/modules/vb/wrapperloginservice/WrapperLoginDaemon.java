/*
 * Android Service that gives binding clients a binder whose three calls (register listener,
 * unregister listener and invoke a command) all forward to the WrapperLoginDaemonImpl singleton.
 * It also passes its own creation, with the application context, and its destruction to that
 * singleton.
 */
package com.tencent.qqlive.modules.vb.wrapperloginservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * 登录 Daemon 服务
 */
public class WrapperLoginDaemon extends Service {

    /**
     * One stub per service instance; onBind hands the same stub to every client.
     */
    private IWrapperLoginDaemon.Stub mServiceStub = new IWrapperLoginDaemon.Stub() {

        @Override
        public void registerListener(IWrapperLoginDaemonListener listener) throws RemoteException {
            WrapperLoginDaemonImpl.getInstance().registerListener(listener);
        }

        @Override
        public void unregisterListener(IWrapperLoginDaemonListener listener) throws RemoteException {
            WrapperLoginDaemonImpl.getInstance().unregisterListener(listener);
        }

        @Override
        public Bundle invoke(int cmdId, Bundle args) {
            return WrapperLoginDaemonImpl.getInstance().invoke(cmdId, args);
        }
    };

    public WrapperLoginDaemon() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return mServiceStub;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Context srvContext = getApplicationContext();
        WrapperLoginDaemonImpl daemon = WrapperLoginDaemonImpl.getInstance();
        daemon.onCreate(srvContext);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        WrapperLoginDaemonImpl daemon = WrapperLoginDaemonImpl.getInstance();
        daemon.onDestroy();
    }

    /**
     * The override does nothing on rebind.
     */
    @Override
    public void onRebind(Intent intent) {
        // 不支持 rebind
    }


}
