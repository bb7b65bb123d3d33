/*
 * Mutable holder for an error code, a code type, a description and an optional throwable. The code
 * defaults to zero and the other fields to null.
 */
package com.tencent.qqlive.modules.vb.jce.impl;

public class VBJCENetworkError {

    private int mErrorCode;
    private String mErrorCodeType;
    private String mErrorDesc;
    private Throwable mThrowable;

    /**
     * Leaves every field at its default until the setters fill it in.
     */
    public VBJCENetworkError() {
    }

    /**
     * Does not set the code type, which stays null unless setErrorCodeType is called.
     */
    public VBJCENetworkError(int errorCode, String errorDesc, Throwable throwable) {
        mErrorCode = errorCode;
        mErrorDesc = errorDesc;
        mThrowable = throwable;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorCodeType() {
        return mErrorCodeType;
    }

    public String getErrorDesc() {
        return mErrorDesc;
    }

    public Throwable getThrowable() {
        return mThrowable;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public void setErrorCodeType(String errorCodeType) {
        mErrorCodeType = errorCodeType;
    }

    public void setErrorDesc(String errorDesc) {
        mErrorDesc = errorDesc;
    }

    public void setThrowable(Throwable throwable) {
        mThrowable = throwable;
    }
}
