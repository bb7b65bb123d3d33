package com.tencent.submarine.business.account;

import com.tencent.submarine.business.loginimpl.LoginServer;
import com.tencent.submarine.business.loginimpl.adapter.LoginAdapter;

/**
 * Account setup of a process: makes sure the business login is in place, so accounts can be read
 * (the login module may have set it already).
 */
public class AccountModule {
    private static volatile boolean sInited;
    private static volatile boolean sMainProc;

    public static void init(boolean isMainProc) {
        sMainProc = isMainProc;
        sInited = true;
        // reading the login state connects to the login service and its account events
        LoginAdapter.getInstance().isLogin();
        LoginServer.get();
    }

    public static boolean isInited() {
        return sInited;
    }

    public static boolean isMainProc() {
        return sMainProc;
    }
}
