/*
 * Constants for login code: the two LOGIN_ACTIVITY_TYPE values and LOGIN_FLATFORM.
 */
package com.tencent.qqlive.component.login;

public class LoginConstants {
	public static final int LOGIN_ACTIVITY_TYPE_DEFAULT = 0;
	public static final int LOGIN_ACTIVITY_TYPE_DIALOG = 1;

	public static final String LOGIN_FLATFORM = "3";
}
