package com.tencent.mm.opensdk.modelbase;

/**
 * Stand-in for the WeChat SDK's response base (a sign-in SDK, not used): the result of a request
 * that WeChat answers.
 */
public abstract class BaseResp {
    public static final int ERR_OK = 0;
    public static final int ERR_USER_CANCEL = -2;
    public static final int ERR_AUTH_DENIED = -4;

    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;

    public abstract int getType();
}
