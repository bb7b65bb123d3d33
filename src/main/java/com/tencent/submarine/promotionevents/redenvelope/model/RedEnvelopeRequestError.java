/*
 * Maps red-envelope request error codes to the user-facing messages held by each constant, with
 * ERROR_DEFAULT's message used for any code not listed.
 */
package com.tencent.submarine.promotionevents.redenvelope.model;

/**
 *@description: 红包流程中各类报错文案
 */
public enum RedEnvelopeRequestError {

    /**
     * 错误码 : 200001, 报错文案：无新人红包领取资格
     */
    ERROR_3200001(200001 , "无新人红包领取资格"),

    /**
     * 错误码 : 200002, 报错文案：你已经领取过新人红包
     */
    ERROR_3200002(200002, "你已经领取过新人红包"),

    /**
     * 错误码 : 200003, 报错文案：领取失败, 请稍后重试
     */
    ERROR_3200003(200003, "领取失败, 请稍后重试"),

    /**
     * 错误码 : 200004, 报错文案：红包发放中, 稍后到账
     */
    ERROR_3200004(200004, "红包发放中, 稍后到账"),

    /**
     * 错误码 : 200005, 报错文案：获取红包金额错误
     */
    ERROR_3200005(200005, "获取红包金额错误"),

    /**
     * 错误码 : 200006, 报错文案：您已领过新人红包
     */
    ERROR_3200006(200006, "您已领过新人红包"),

    /**
     * 错误码 : 200007, 报错文案：设备已领过新人红包
     */
    ERROR_3200007(200007, "设备已领过新人红包"),

    /**
     * 错误码 : 32000000, 默认报错文案：领取失败, 请稍后重试
     */
    ERROR_DEFAULT(32000000, "领取失败, 请稍后重试");

    private int errorCode;
    private String message;
    RedEnvelopeRequestError(int errorCode , String message){
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * The setters change shared enum constants, so a changed code or message affects every later
     * lookup.
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Scans every constant and returns the message of the first one whose code matches. An
     * unlisted code such as 123 falls through to the default message.
     */
    public static String parseError(int errorCode) {
        for (RedEnvelopeRequestError value : RedEnvelopeRequestError.values()) {
            if (value.getErrorCode() == errorCode) {
                return value.getMessage();
            }
        }
        return ERROR_DEFAULT.getMessage();
    }
}
