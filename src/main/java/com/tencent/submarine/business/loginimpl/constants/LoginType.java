package com.tencent.submarine.business.loginimpl.constants;

/**
 * Account kinds the app can sign in with.
 */
public enum LoginType {
    NONE,
    WX,
    QQ
}
