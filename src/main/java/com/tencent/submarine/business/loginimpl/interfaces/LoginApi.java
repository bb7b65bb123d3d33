/*
 * The login operations that LoginServer forwards to the implementation set on it. The page type
 * chooses between the dialog and a direct login, and the source comes back to onLogin callbacks.
 */
package com.tencent.submarine.business.loginimpl.interfaces;

import android.app.Activity;

import com.tencent.submarine.business.loginimpl.constants.LoginPageType;
import com.tencent.submarine.business.loginimpl.constants.LoginType;

import java.util.List;

/**
 * The login operations that LoginServer hands on to its implementation.
 */
public interface LoginApi {
    boolean isLogin();

    LoginType getLoginType();

    void doLogin(Activity activity, List<LoginType> loginTypes, String pageId, int source, LoginPageType pageType);

    void doActionAfterLogin(Activity activity, List<LoginType> loginTypes, String pageId, int source,
                            LoginPageType pageType, Runnable action);

    void doLogout(LoginType loginType);

    void refreshLogin();
}
