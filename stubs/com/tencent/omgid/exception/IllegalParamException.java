/*
 * Stand-in for the device-id (OMG id) SDK, not served: the error it reports for a bad parameter.
 */
package com.tencent.omgid.exception;

public class IllegalParamException extends Exception {
    private final int mErrorCode;

    public IllegalParamException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
