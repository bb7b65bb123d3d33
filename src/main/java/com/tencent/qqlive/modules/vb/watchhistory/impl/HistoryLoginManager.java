/*
 * Singleton wrapper around the wrapper login service. It reports the current video user id, treats
 * a non-empty id as logged in, and bridges login and logout events to LoginStateCallback. register
 * attaches the bridging listener to the callback before handing it to the login service, so
 * registering the same callback again does nothing.
 */
package com.tencent.qqlive.modules.vb.watchhistory.impl;

import android.text.TextUtils;

import com.tencent.qqlive.modules.vb.loginservice.IVBLoginBaseAccountInfo;
import com.tencent.qqlive.modules.vb.wrapperloginservice.IVBWrapperLoginAccountListener;
import com.tencent.qqlive.modules.vb.wrapperloginservice.IVBWrapperLoginService;
import com.tencent.raft.raftframework.RAApplicationContext;

class HistoryLoginManager {

    private final IVBWrapperLoginService mLoginService;

    /**
     * Lazy holder idiom: the instance is built when Holder is first loaded, and JVM class
     * initialization makes that thread-safe.
     */
    static HistoryLoginManager getInstance() {
        return Holder.INSTANCE;
    }

    private HistoryLoginManager() {
        mLoginService = RAApplicationContext.getGlobalContext().getService(IVBWrapperLoginService.class);
    }

    String getUserId() {
        IVBLoginBaseAccountInfo accountInfo = mLoginService.getLoginAccountInfo();
        // Concatenating with "" turns the id into a string. With no account info the result is
        // empty, which isLogin reads as logged out.
        return (accountInfo != null) ? ("" + accountInfo.getVideoUserId()) : "";
    }

    boolean isLogin() {
        return !TextUtils.isEmpty(getUserId());
    }

    void register(final LoginStateCallback callback) {
        // A null callback, or one that already holds a listener, is ignored, so each callback is
        // registered at most once.
        if (callback != null && !callback.hasAttached()) {
            IVBWrapperLoginAccountListener accountListener = new IVBWrapperLoginAccountListener() {
                @Override
                public void onAccountLogin(int err, boolean isEnabled, IVBLoginBaseAccountInfo accountInfo) {
                    // Only login and logout are forwarded, and only isEnabled is passed on; err
                    // and account info are dropped. Freeze, overdue, refresh and daemon-ready
                    // events do nothing.
                    callback.onLoginFinish(isEnabled);
                }

                @Override
                public void onAccountLogout(int err, boolean isEnabled) {
                    callback.onLogoutFinish(isEnabled);
                }

                @Override
                public void onAccountFreeze(int err, boolean isEnabled, IVBLoginBaseAccountInfo accountInfo) {

                }

                @Override
                public void onAccountOverdue(int err, boolean isEnabled, IVBLoginBaseAccountInfo accountInfo) {

                }

                @Override
                public void onAccountRefresh(int err, boolean isEnabled, IVBLoginBaseAccountInfo accountInfo) {

                }

                @Override
                public void onDaemonReady() {

                }
            };
            callback.attach(accountListener);
            mLoginService.registerListener(accountListener);
        }
    }

    /**
     * Subclasses receive login and logout results. The private listener field records the bridging
     * listener so that register can tell whether this callback is already attached.
     */
    abstract static class LoginStateCallback {

        private Object listener;

        private void attach(Object listener) {
            this.listener = listener;
        }

        private boolean hasAttached() {
            return listener != null;
        }

        abstract void onLoginFinish(boolean isEnabled);

        abstract void onLogoutFinish(boolean isEnabled);
    }

    private static class Holder {
        private static final HistoryLoginManager INSTANCE = new HistoryLoginManager();
    }
}
