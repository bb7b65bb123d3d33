/*
 * Forwards every login query and request to one implementation held in a static volatile field.
 * While that field is unset it answers not logged in or NONE, and requests do nothing. Each
 * forwarding method reads the field once into a local, so a concurrent set cannot swap
 * implementations between its null check and its call. The notify methods are the way back: the
 * implementation reports an outcome, and each callback registered at that moment receives it in
 * registration order.
 */
package com.tencent.submarine.business.loginimpl;

import android.app.Activity;

import com.tencent.submarine.business.loginimpl.constants.LoginPageType;
import com.tencent.submarine.business.loginimpl.constants.LoginType;
import com.tencent.submarine.business.loginimpl.interfaces.LoginApi;
import com.tencent.submarine.business.loginimpl.interfaces.LoginCallback;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Entry point of login for the whole app. LoginModule sets the implementation at start; until
 * then nobody is logged in and login requests do nothing.
 */
public class LoginServer implements LoginApi {
    /**
     * The one instance handed out by get. The callback list lives on this instance, while the
     * implementation field is static.
     */
    private static final LoginServer sInstance = new LoginServer();
    /**
     * Volatile, so a set on one thread is seen by the next read on any other thread without
     * locking.
     */
    private static volatile LoginApi sLoginApi;
    /**
     * Copy-on-write, so each notify loop iterates a snapshot. A callback may register or
     * unregister, even itself, during its own event without a ConcurrentModificationException; the
     * change takes effect from the next event.
     */
    private final CopyOnWriteArrayList<LoginCallback> mCallbacks = new CopyOnWriteArrayList<>();

    public static LoginServer get() {
        return sInstance;
    }

    public static void set(LoginApi loginApi) {
        sLoginApi = loginApi;
    }

    @Override
    public boolean isLogin() {
        LoginApi api = sLoginApi;
        return api != null && api.isLogin();
    }

    @Override
    public LoginType getLoginType() {
        LoginApi api = sLoginApi;
        return api == null ? LoginType.NONE : api.getLoginType();
    }

    /**
     * Shortcut for a WX-only login in the dialog: doLogin(activity, "page", 3) becomes
     * doLogin(activity, [WX], "page", 3, DIALOG).
     */
    public void doLogin(Activity activity, String pageId, int source) {
        doLogin(activity, Collections.singletonList(LoginType.WX), pageId, source, LoginPageType.DIALOG);
    }

    /**
     * Same WX-only list, but with an empty page id and the caller's page type.
     */
    public void doLogin(Activity activity, int source, LoginPageType pageType) {
        doLogin(activity, Collections.singletonList(LoginType.WX), "", source, pageType);
    }

    @Override
    public void doLogin(Activity activity, List<LoginType> loginTypes, String pageId, int source, LoginPageType pageType) {
        LoginApi api = sLoginApi;
        if (api != null) {
            api.doLogin(activity, loginTypes, pageId, source, pageType);
        }
    }

    @Override
    public void doActionAfterLogin(Activity activity, List<LoginType> loginTypes, String pageId, int source,
                                   LoginPageType pageType, Runnable action) {
        LoginApi api = sLoginApi;
        if (api != null) {
            api.doActionAfterLogin(activity, loginTypes, pageId, source, pageType, action);
        }
    }

    @Override
    public void doLogout(LoginType loginType) {
        LoginApi api = sLoginApi;
        if (api != null) {
            api.doLogout(loginType);
        }
    }

    @Override
    public void refreshLogin() {
        LoginApi api = sLoginApi;
        if (api != null) {
            api.refreshLogin();
        }
    }

    /**
     * Ignores null and any callback already present by equals, so registering twice still delivers
     * each event once.
     */
    public void register(LoginCallback callback) {
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    /**
     * Removing null or a callback that was never registered leaves the list unchanged.
     */
    public void unRegister(LoginCallback callback) {
        mCallbacks.remove(callback);
    }

    /**
     * Called by the login implementation when a login finished.
     */
    public void notifyLogin(LoginType loginType, int errCode, String errMsg, int source) {
        // Runs the callbacks on the calling thread. A callback that throws ends the loop, so the
        // callbacks after it miss this event.
        for (LoginCallback callback : mCallbacks) {
            callback.onLogin(loginType, errCode, errMsg, source);
        }
    }

    public void notifyLogout(LoginType loginType, int errCode) {
        for (LoginCallback callback : mCallbacks) {
            callback.onLogout(loginType, errCode);
        }
    }

    public void notifyRefresh(LoginType loginType, int errCode) {
        for (LoginCallback callback : mCallbacks) {
            callback.onRefresh(loginType, errCode);
        }
    }

    public void notifyOverdue(LoginType loginType) {
        for (LoginCallback callback : mCallbacks) {
            callback.onOverdue(loginType);
        }
    }

    public void notifyCancel(LoginType loginType) {
        for (LoginCallback callback : mCallbacks) {
            callback.onCancel(loginType);
        }
    }
}
