/*
 * Mutable credentials for one push channel; VBPushConfig.Builder sets only the fields that channel
 * uses.
 */
package com.tencent.qqlive.modules.vb.push.export;

public class VBPushChannelInfo{
    public String appId;
    public String appKey;
    public String appSecret;
    public String obj1;
    public String obj2;
}
