/*
 * An immutable pair of code and message. toString gives "[101]timeout", or just "[101]" when the
 * message is null.
 */
package com.tencent.ads.view;

/**
 * 广告请求或播放的错误：错误码与说明。
 */
public class ErrorCode {
    private final int code;
    private final String msg;

    public ErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "[" + code + "]" + (msg == null ? "" : msg);
    }
}
