/*
 * Carries a QUIC failure as an IOException that can also hold an integer error code, which is
 * folded into the message when one is given.
 */
package com.tencent.qqlive.modules.vb.tquic.impl;

import java.io.IOException;

/**
 * 类说明: QUIC 相关异常
 *
 */
public class VBQUICIOException extends IOException {
    // 错误码
    private int errorCode;

    /**
     * With this constructor the error code stays 0 unless setErrorCode is called later.
     */
    public VBQUICIOException(String detailMessage) {
        super(detailMessage);
    }

    public VBQUICIOException(int errorCode, String errorMessage) {
        // For example, code 5 with message "timeout" gives the message "errorCode=5 timeout".
        super(new StringBuffer().append("errorCode=").append(errorCode).append(" ").append(errorMessage).toString());
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
