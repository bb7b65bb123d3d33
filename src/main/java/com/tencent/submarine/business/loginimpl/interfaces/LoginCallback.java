package com.tencent.submarine.business.loginimpl.interfaces;

import com.tencent.submarine.business.loginimpl.constants.LoginType;

/**
 * Login events; listeners override the ones they need.
 */
public abstract class LoginCallback {
    /**
     * A login finished; errCode 0 means success.
     */
    public void onLogin(LoginType loginType, int errCode, String errMsg, int source) {
    }

    public void onLogout(LoginType loginType, int errCode) {
    }

    public void onRefresh(LoginType loginType, int errCode) {
    }

    public void onCancel(LoginType loginType) {
    }

    /**
     * The stored login expired.
     */
    public void onOverdue(LoginType loginType) {
    }
}
