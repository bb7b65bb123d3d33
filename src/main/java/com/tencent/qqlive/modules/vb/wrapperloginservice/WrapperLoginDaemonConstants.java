/*
 * Named integer command ids, integer message ids and two long error codes, all compile-time
 * constants. Within each group every value is distinct. The values 0, 1, 3, 4 and 5 appear among
 * both command and message ids, so a value only identifies something together with the group it
 * comes from.
 */
package com.tencent.qqlive.modules.vb.wrapperloginservice;

final class WrapperLoginDaemonConstants {

    public static final int CMD_LOGIN = 0;

    public static final int CMD_LOGOUT = 1;

    // sync 账号信息
    public static final int CMD_SYNC_ACCOUNT_DATA = 5;

    // refresh token
    public static final int CMD_REFRESH = 3;

    public static final int CMD_HANDLE_WX_INTENT = 4;

    public static final int MSG_LOGIN_START = 0;

    public static final int MSG_LOGIN_GET_QR_CODE = 1;

    public static final int MSG_LOGIN_QR_CODE_SCANNED = 2;

    public static final int MSG_LOGIN_CANCEL = 3;

    public static final int MSG_LOGIN_FINISH = 4;

    public static final int MSG_LOGOUT_START = 5;

    public static final int MSG_LOGOUT_FINISH = 6;

    public static final int MSG_REFRESH_START = 8;

    public static final int MSG_REFRESH_FINISH = 7;


    public final static int MSG_ACCOUNT_LOGIN = 9;

    public final static int MSG_ACCOUNT_LOGOUT = 10;

    public final static int MSG_ACCOUNT_REFRESH = 11;

    public final static int MSG_ACCOUNT_OVERDUE = 12;

    public final static int MSG_ACCOUNT_FREEZE = 13;


    // invoke 未登录错误码
    public final static long ERROR_INVOKE_ID_NOT_LOGIN = -10;

    // login 已登录错误码
    public final static long ERROR_INVOKE_ID_HAS_LOGIN = -11;



}
