/*
 * Hooks login into the app lifecycle. init registers a WX entry handler that passes auth responses
 * to LoginAdapter and installs the given LoginApi into LoginServer. When refreshLoginToken is
 * true, it also registers a front/background listener and a connectivity listener, and both call
 * LoginServer.get().refreshLogin(). The static isFirstSwitchFront flag lets the front listener
 * skip the first switch to foreground and refresh on each later one.
 */
package com.tencent.submarine.business.loginimpl.init;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.qqlive.utils.AppSwitchObserver;
import com.tencent.submarine.basic.basicapi.net.APN;
import com.tencent.submarine.basic.basicapi.net.NetworkMonitor;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.loginimpl.LoginServer;
import com.tencent.submarine.business.loginimpl.adapter.LoginAdapter;
import com.tencent.submarine.business.loginimpl.interfaces.LoginApi;
import com.tencent.submarine.wxapi.WXEntryActivity;
import com.tencent.submarine.wxapi.WXEntryHandlerManager;

class LoginModule {
    private static final String TAG = "LoginModule";

    /**
     * Starts true, so the first onSwitchFront after the class loads does not refresh; that
     * callback clears it, and every later foreground switch refreshes.
     */
    private static boolean isFirstSwitchFront = true;
    private static AppSwitchObserver.IFrontBackgroundSwitchListener appSwitchListener = new AppSwitchObserver.IFrontBackgroundSwitchListener() {
        @Override
        public void onSwitchBackground() {
            QQLiveLog.i(TAG, "onSwitchBackground");
        }

        @Override
        public void onSwitchFront() {
            QQLiveLog.i(TAG, "onSwitchFront");
            // The check must come before setFirstSwitchFront(false); with the order reversed, the
            // very first foreground switch would also trigger a refresh.
            if (!isFirstSwitchFront()) {
                LoginServer.get().refreshLogin();
            }

            setFirstSwitchFront(false);
        }
    };

    /**
     * Refreshes the login both on connecting and on any change of network type; onDisconnected
     * intentionally does nothing.
     */
    private static NetworkMonitor.ConnectivityChangeListener mConnectivityChangeListener = new NetworkMonitor.ConnectivityChangeListener() {
        @Override
        public void onConnected(APN currentNetworkType) {
            LoginServer.get().refreshLogin();
        }

        @Override
        public void onConnectivityChanged(APN oldNetworkType, APN newNetworkType) {
            LoginServer.get().refreshLogin();
        }

        @Override
        public void onDisconnected(APN oldNetworkType) {

        }
    };

    public static void init(LoginApi loginApi, boolean refreshLoginToken) {
        // The handler runs for WX entry responses; only SendAuth.Resp results are forwarded, with
        // the activity and intent, and other response types are ignored here.
        WXEntryHandlerManager.get().addHandler((resp, activity, intent) -> {
            if (resp instanceof SendAuth.Resp) {
                QQLiveLog.i(TAG, "entry onResp login handled");
                LoginAdapter.getInstance().handleWXIntent(activity, intent);
            }
        });

        // 给LoginServer.get()传入对应的loginApi
        LoginServer.set(loginApi);

        // With refreshLoginToken false, the WX handler and LoginApi are still installed, but no
        // automatic refresh listeners are registered.
        if (!refreshLoginToken) {
            return;
        }

        // 监听应用切换至前台：切换至前台（首次除外）要去刷新token
        AppSwitchObserver.register(appSwitchListener);

        // 监听网络变化：网络变化时要去刷新token
        NetworkMonitor.getInstance().register(mConnectivityChangeListener);
    }

    /**
     * Package-private accessors for the shared flag, read and cleared by appSwitchListener.
     */
    static boolean isFirstSwitchFront() {
        return isFirstSwitchFront;
    }

    static void setFirstSwitchFront(boolean firstSwitchFront) {
        isFirstSwitchFront = firstSwitchFront;
    }
}
