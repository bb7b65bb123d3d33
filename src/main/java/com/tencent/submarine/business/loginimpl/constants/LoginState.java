package com.tencent.submarine.business.loginimpl.constants;

/**
 * State of the stored login: none, valid, or expired.
 */
public enum LoginState {
    EMPTY,
    VALID,
    EXPIRED
}
