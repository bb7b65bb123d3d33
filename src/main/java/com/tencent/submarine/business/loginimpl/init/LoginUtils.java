/*
 * Maps integer codes to the LoginState and LoginType enums, with unknown codes falling back to
 * EMPTY and NONE.
 */
package com.tencent.submarine.business.loginimpl.init;

import com.tencent.submarine.business.loginimpl.constants.LoginState;
import com.tencent.submarine.business.loginimpl.constants.LoginType;

final class LoginUtils {
    private LoginUtils() {

    }

    /**
     * For example, 1 gives EXPIRED, 0 gives VALID, and 5 or -1 gives EMPTY.
     */
    static LoginState convertLoginState(int state) {
        if (state == 1) {
            return LoginState.EXPIRED;
        } else if (state == 0) {
            return LoginState.VALID;
        } else {
            // 兜底吧
            return LoginState.EMPTY;
        }
    }

    /**
     * 1 gives WX and 2 gives QQ; 0 and any other value, such as 3, both give NONE.
     */
    static LoginType convertLoginType(int loginType) {
        if (loginType == 0) {
            return LoginType.NONE;
        } else if (loginType == 2) {
            return LoginType.QQ;
        } else if (loginType == 1) {
            return LoginType.WX;
        } else {
            return LoginType.NONE;
        }
    }
}
