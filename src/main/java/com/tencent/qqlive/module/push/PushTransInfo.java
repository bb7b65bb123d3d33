package com.tencent.qqlive.module.push;

/**
 * What a push notification passes on to the screen it opens (see PushUtils.parseInfo).
 */
public class PushTransInfo {
    public long msgId;
    public String reportKey;
    public String reportParams;
    public boolean isOtherAppLaunch;
    public String otherAppPkgName;
}
