/*
 * Integer codes for database change kinds (update 0, delete 1) and for login state (logout 0,
 * login 1).
 */
package com.tencent.qqlive.modules.vb.watchhistory.impl;

class Const {

    static final class DatabaseModifyType {
        static final int UPDATE = 0;
        static final int DELETE = 1;
    }

    static final class LoginState {
        static final int LOGOUT = 0;
        static final int LOGIN = 1;
    }

}
