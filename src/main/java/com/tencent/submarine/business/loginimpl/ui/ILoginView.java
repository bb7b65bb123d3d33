package com.tencent.submarine.business.loginimpl.ui;

import com.tencent.submarine.business.loginimpl.constants.LoginType;

/**
 * What the login dialog asks of the login logic behind it.
 */
public interface ILoginView {
    void doLogin(LoginType loginType);

    void onCancel();

    void onDestroy();
}
