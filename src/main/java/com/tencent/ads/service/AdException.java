/*
 * Unchecked exception that carries an ErrorCode, which may be null. toString prints only that
 * code, or an empty string when it is null.
 */
package com.tencent.ads.service;

import com.tencent.ads.view.ErrorCode;

public class AdException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private ErrorCode eCode;

    public AdException(ErrorCode eCode) {
        this.eCode = eCode;
    }

    public ErrorCode getErrorCode() {
        return eCode;
    }

    @Override
    public String toString() {
        return eCode == null ? "" : eCode.toString();
    }
}
