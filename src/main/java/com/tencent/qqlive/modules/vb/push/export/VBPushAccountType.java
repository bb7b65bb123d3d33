package com.tencent.qqlive.modules.vb.push.export;

/**
 * Account identifier types. Ordinals follow declaration order, so append new constants at the end
 * if ordinals are stored.
 */
public enum VBPushAccountType {
    /** 自定义账号类型1 */
    CUSTOM1,
    /** 自定义账号类型2 */
    CUSTOM2,
    /** IMEI */
    IMEI,
    /** 手机号码 */
    PHONE_NUMBER,
    /** 微信 openID */
    WX_OPEN_ID,
    /** QQ openID */
    QQ_OPEN_ID,
    EMAIL
}
