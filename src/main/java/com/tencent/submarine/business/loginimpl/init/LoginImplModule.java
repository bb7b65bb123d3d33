package com.tencent.submarine.business.loginimpl.init;

import com.tencent.submarine.business.loginimpl.adapter.LoginAdapter;

/**
 * Sets up the business login in each process: the main process also refreshes the login token
 * when the app comes to the front or the network changes.
 */
public class LoginImplModule {

    public static void initInMainProc() {
        LoginModule.init(LoginAdapter.getInstance(), true);
    }

    public static void initInServiceProc() {
        LoginModule.init(LoginAdapter.getInstance(), false);
    }
}
