package com.tencent.submarine.business.loginimpl.constants;

/**
 * Where a login starts: in the login dialog, or straight from the current page.
 */
public enum LoginPageType {
    DIALOG,
    CURRENT_PAGE
}
